/*
 * Applies the choices from a map-settings dialog when it is confirmed: the map type from one radio
 * group, the traffic layer from a checkbox and the marker label mode from a second radio group.
 * Each choice is written to the default SharedPreferences and applied to the map at once when the
 * map exists. Buttons are read by their index within the group, so their order in the layout fixes
 * what each index means.
 */
package app.core;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.garraren.maps.batchgeocode.ShowMapActivity;

public class MapTypeClickListener implements DialogInterface.OnClickListener {
    public final ShowMapActivity activity;

    public MapTypeClickListener(ShowMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        View mapType = activity.mapTypeGroup2.findViewById(activity.mapTypeGroup2.getCheckedRadioButtonId());
        int checkedID = activity.mapTypeGroup2.indexOfChild(mapType);
        int newMapType = GoogleMap.MAP_TYPE_NORMAL;
        int mapTypeID = 100;
        // Index 0 or no selection keeps the normal type with stored ID 100; indexes 1 to 3 give
        // satellite, terrain and hybrid with IDs 101 to 103.
        if (checkedID == 1) {
            newMapType = GoogleMap.MAP_TYPE_SATELLITE;
            mapTypeID = 101;
        } else if (checkedID == 2) {
            newMapType = GoogleMap.MAP_TYPE_TERRAIN;
            mapTypeID = 102;
        } else if (checkedID == 3) {
            newMapType = GoogleMap.MAP_TYPE_HYBRID;
            mapTypeID = 103;
        }
        // Preferences and the map are touched only when the type actually changed.
        if (activity.mapType != newMapType) {
            activity.mapType = newMapType;
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor edit = pref.edit();
            edit.putInt("mapType", mapTypeID);
            // commit writes synchronously, so the preference is saved before the map is updated.
            edit.commit();
            if (activity.map != null)
                activity.map.setMapType(activity.mapType);
        }

        // The traffic setting is saved on every confirm, whether or not it changed.
        boolean checked = activity.showAllCheck.isChecked();

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean("traffic", checked);
        edit.commit();

        if (activity.map != null)
            activity.map.setTrafficEnabled(checked);

        mapType = activity.mapTypeGroup.findViewById(activity.mapTypeGroup.getCheckedRadioButtonId());
        checkedID = activity.mapTypeGroup.indexOfChild(mapType);
        // Encodes the current mode as a button index, PIN as 0 and any other mode as 1, so it can
        // be compared with the checked button; markers are rebuilt only when the two differ.
        int newMarkerType = 1;
        if (activity.labelMode == ShowMapActivity.LabelMode.PIN)
            newMarkerType = 0;
        if (newMarkerType != checkedID) {
            activity.labelMode = (checkedID == 0) ? ShowMapActivity.LabelMode.PIN : ShowMapActivity.LabelMode.NAME;
            try {
                SharedPreferences mPrefs
                        = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor ed = mPrefs.edit();
                ed.putInt("KEY_MARKER_TYPE", checkedID);
                ed.commit();
            } catch (Exception e) {
            }
            // True only when every registered group reports isDefault; the loop stops at the first
            // group that does not.
            boolean allDefaultGroups=true;
            for(ItemState group:MarkerGroupRegistry.INSTANCE.getGroups()){
                if(!group.isDefault()){
                    allDefaultGroups=false;
                    break;
                }
            }
            ShowMapActivity.showAllGroups(activity, allDefaultGroups);
        }
    }
}
