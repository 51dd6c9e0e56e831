package app.core;

import androidx.preference.Preference;

/**
 * Change listener of the locations switch: every value is stored; the map screen reads it on return.
 */
public final class LocationPrefListener implements Preference.OnPreferenceChangeListener
{
	public static final LocationPrefListener INSTANCE = new LocationPrefListener();

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue)
	{
		return true;
	}
}
