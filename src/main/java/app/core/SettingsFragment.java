/*
 * Builds the settings screen from the preference_switch XML, optionally rooted at a nested screen
 * named by rootKey. For each list-style preference it reads the stored string index from default
 * SharedPreferences, shows the matching entry of a string array as the summary, and installs a
 * listener that refreshes the summary before the new value is saved. The visit time entry is
 * checked as a non-negative integer. Switching the overlay off sends a local broadcast. It must
 * run after super.onCreate has created the preference manager.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.garraren.maps.batchgeocode.R;

public class SettingsFragment extends PreferenceFragmentCompat {

    public static final int DEFAULT_MODE = 0;

    public SettingsFragment() {
        getClass().getSimpleName();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {

        final Context managerContext;
        SharedPreferences sharedPreferences;
        // The preference manager is created during super.onCreate, and inflation cannot proceed
        // without it.
        if (getPreferenceManager() == null) {
            throw new RuntimeException("This should be called after super.onCreate.");
        }

        final androidx.preference.PreferenceManager manager = getPreferenceManager();
        Context context = getContext();

        // Inflates the tree, attaches it to the manager and writes the gathered default values
        // with one apply.
        Preference rawPreferenceTree = manager.inflateFromResource(context, R.xml.preference_switch, null);
        PreferenceScreen preferenceScreen = (PreferenceScreen) rawPreferenceTree;
        Preference rawTreeTO = preferenceScreen;

        // A non-null rootKey selects a nested screen. A missing key or a non-screen preference
        // throws IllegalArgumentException naming the key.
        if (rootKey != null) {
            rawTreeTO = preferenceScreen.findPreference(rootKey);
            if (!(rawTreeTO instanceof PreferenceScreen)) {
                throw new IllegalArgumentException(
                        StringUtils.concat("Preference object with key ", rootKey, " is not a PreferenceScreen"));
            }
        }
        PreferenceScreen toPS = (PreferenceScreen) rawTreeTO;
        // The old screen is detached only when a different one replaces it; the list is bound
        // again then.
        setPreferenceScreen(toPS);

        // This context is used for shared preferences here and later for the toast and the
        // broadcast inside listeners.
        managerContext = getPreferenceManager().getContext();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(managerContext);

        final Preference distanceUnitPreference = findPreference("preferenceDistanceUnit");
        // Values are stored as numeric strings. "-1" means nothing is stored yet, so the XML
        // summary stays. A stored index must fall within the distanceUnitName array, and
        // non-numeric text throws NumberFormatException.
        String distanceUnit = sharedPreferences.getString("preferenceDistanceUnit", "-1");
        int distanceIndex = Integer.parseInt(distanceUnit);
        if (distanceIndex != -1) {
            String[] distanceArray = getResources().getStringArray(R.array.distanceUnitName);
            distanceUnitPreference.setSummary(distanceArray[distanceIndex]);
        }

        // Runs before the new value is saved; returning true accepts it. The new index picks the
        // summary text.
        distanceUnitPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String[] distanceArray = getResources().getStringArray(R.array.distanceUnitName);
                preference.setSummary(distanceArray[Integer.parseInt(newValue.toString())]);
                newValue.toString().equals("0");
                return true;
            }
        });

        // This key must match the XML and the stored key exactly, spelling included.
        final Preference naviApp = findPreference("preferenceNaviagationApp");
        String naviAppIndex = sharedPreferences.getString("preferenceNaviagationApp", "-1");
        int naviAppIndexInt = Integer.parseInt(naviAppIndex);
        if (naviAppIndexInt != -1) {
            String[] naviAppArray = getResources().getStringArray(R.array.navigationAppsName);
            naviApp.setSummary(naviAppArray[naviAppIndexInt]);
        }
        naviApp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String[] naviAppArray = getResources().getStringArray(R.array.navigationAppsName);
                preference.setSummary(naviAppArray[Integer.parseInt(newValue.toString())]);
                return true;
            }
        });

        // Falls back to "2" minutes when nothing is stored; this is parsed before any listener
        // exists.
        int preferenceVisitTimeMinutes = Integer.parseInt(sharedPreferences.getString("preferenceVisitTimeMinutes", Integer.toString(2)));
        final EditTextPreference visitTimeParmsPreference = (EditTextPreference) findPreference("preferenceVisitTimeMinutes");
        visitTimeParmsPreference.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
            @Override
            public void onBindEditText(EditText editText) {
            }
        });

        // Accepts integers from 0 to Integer.MAX_VALUE - 1. For example, "15" sets the summary to
        // "15 min" and saves. "-3" and "abc" both reach the toast and return false, so nothing is
        // saved.
        visitTimeParmsPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    int newVisitTimeValue = Integer.parseInt(newValue.toString());
                    if (newVisitTimeValue >=0 && newVisitTimeValue < Integer.MAX_VALUE) {
                        visitTimeParmsPreference.setSummary(String.format("%d min", newVisitTimeValue));
                        return true;
                    }
                } catch (Exception exception) {
                }
                Toast.makeText(managerContext, R.string.please_setup_reasonable_value, Toast.LENGTH_LONG).show();
                return false;
            }
        });
        // Writes the parsed number back as the preference text, then shows it as "N min".
        visitTimeParmsPreference.setText(Integer.toString(preferenceVisitTimeMinutes));
        visitTimeParmsPreference.setSummary(String.format("%d min", preferenceVisitTimeMinutes));

        Preference naviParametersPreference = findPreference("preferenceNaviagationParams");
        // Defaults to index "0", so a summary is always shown, taken from the first entry when
        // nothing is stored.
        int indexParam = Integer.parseInt(sharedPreferences.getString("preferenceNaviagationParams", "0"));
        String[] naviParamsArray = getResources().getStringArray(R.array.navigationOpenParamsName);
        naviParametersPreference.setSummary(naviParamsArray[indexParam]);

        naviParametersPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String[] naviParamsArray = getResources().getStringArray(R.array.navigationOpenParamsName);
                preference.setSummary(naviParamsArray[Integer.parseInt(newValue.toString())]);
                return true;
            }
        });

        Preference overlayNaviPreference = findPreference("preferenceNavOverlayParams");
        overlayNaviPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Only turning the switch off broadcasts. The Boolean new value reads "false" as a
                // string, and LocalBroadcastManager delivers only within this app's process.
                if (newValue.toString().equals("false")) {
                    Intent intent = new Intent();
                    intent.setAction("action_nav_setting_overlay_disalbed");
                    LocalBroadcastManager.getInstance(managerContext).sendBroadcast(intent);
                }
                return true;
            }
        });

        Preference locationsPreference = findPreference("preferenceLocationsParams");
        boolean locationsPreferenceSwitchBoolean =
                sharedPreferences.getBoolean("preferenceLocationsParams", true);
        // The stored switch state, true when unset, becomes the default; change handling goes to
        // LocationPrefListener.INSTANCE.
        locationsPreference.setDefaultValue(locationsPreferenceSwitchBoolean);
        locationsPreference.setOnPreferenceChangeListener(LocationPrefListener.INSTANCE);
    }
}
