package com.allarix.wp.lib.gl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.util.Arrays;

/**
 * The settings screen: shows R.xml.settings and follows changes to the default preferences. The
 * items keyed SHARED_PREFS_THEMES, SHARED_PREFS_RANDOMIZE and SHARED_PREFS_SCREENSHOT open the
 * screens that the subclass names; the pro keys show the pro prompt to a free user, and otherwise
 * the item's own intent (from the XML) runs.
 */
public abstract class ISettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	protected abstract Class<?> getIconProxyClass(String key);
	protected abstract String[] getProPrefKeys();
	protected abstract Class<?> getThemeManagerClass();
	protected abstract Class<?> getRandomizeActivityClass();
	protected abstract Class<?> getScreenShotActivityClass();

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Legacy values are converted before the preferences read them.
		handleLegacy(PreferenceManager.getDefaultSharedPreferences(this));
		addPreferencesFromResource(R.xml.settings);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	/**
	 * The lib keeps no legacy values of its own; subclasses convert theirs.
	 */
	protected void handleLegacy(SharedPreferences prefs) {
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}

	/**
	 * A key that maps to a launcher component (getIconProxyClass) shows or hides that component
	 * as its check box is ticked or not.
	 */
	protected void handleComponentToggle(Context context, String key, SharedPreferences prefs) {
		Class<?> c = getIconProxyClass(key);
		if (c != null) {
			int state = prefs.getBoolean(key, true) ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
					: PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
			context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, c), state,
					PackageManager.DONT_KILL_APP);
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		String key = preference.getKey();
		if (Arrays.asList(getProPrefKeys()).contains(key) && !Util.isPro(this)) {
			Util.showPro(this);
			return true;
		}
		Class<?> c = null;
		if ("SHARED_PREFS_THEMES".equals(key)) {
			c = getThemeManagerClass();
		} else if ("SHARED_PREFS_RANDOMIZE".equals(key)) {
			c = getRandomizeActivityClass();
		} else if ("SHARED_PREFS_SCREENSHOT".equals(key)) {
			c = getScreenShotActivityClass();
		}
		if (c != null) {
			startActivity(new Intent(this, c));
			return true;
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
}
