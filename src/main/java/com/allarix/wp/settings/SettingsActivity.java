/*
 * Preference screen that shows each list preference's chosen entry as its summary and refreshes
 * that summary whenever a preference changes. It also supplies the base class with this app's
 * classes: the proxy activity, randomize screen, theme manager and screenshot screen. At creation
 * it fills every summary by walking the preference tree recursively. Legacy preference migration
 * runs the base step first and then ThemeManager's.
 */
package com.allarix.wp.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

import com.allarix.wp.lib.gl.ISettingsActivity;
import com.allarix.wp.lib.gl.Util;

public class SettingsActivity extends ISettingsActivity {
    @Override
    protected void onCreate(Bundle icicle) {
        Util.floatWindow(this);
        super.onCreate(icicle);

        // Runs after super.onCreate, which leaves the preference screen in place; initSummaries
        // also tolerates a null screen.
        initSummaries(getPreferenceScreen());
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        super.onSharedPreferenceChanged(sharedPreferences, key);

        // findPreference returns null for keys that are not on the screen, and setSummary ignores
        // null.
        Preference pref = findPreference(key);
        setSummary(pref);
        // The summary is refreshed first, then the component toggle is handled for the same key.
        handleComponentToggle(this, key, sharedPreferences);
    }


    @Override
    protected Class<?> getIconProxyClass(String key) {
        // Only "ICON_PROXY_SETTINGS" maps to a class (SettingsProxy); every other key yields null.
        Class<?> c = null;
        if (key.equals("ICON_PROXY_SETTINGS")) {
            c = SettingsProxy.class;
        }
        return c;
    }

    /**
     * Depth-first walk: groups are descended into and leaf preferences get their summary set.
     */
    private void initSummaries(PreferenceGroup pg) {
        if (pg != null) {
            if (pg instanceof PreferenceScreen) {
                setSummary(pg);
            }
            for (int i = 0; i < pg.getPreferenceCount(); i++) {
                Preference p = pg.getPreference(i);
                if (p instanceof PreferenceGroup) {
                    initSummaries((PreferenceGroup) p);
                } else {
                    setSummary(p);
                }
            }
        }
    }

    private void setSummary(Preference pref) {
        // Only list preferences are touched; getEntry gives the display label of the current
        // value, or null when the value matches no entry.
        if (pref != null && pref instanceof ListPreference) {
            ListPreference listPref = (ListPreference) pref;
            pref.setSummary(listPref.getEntry());
        }
    }

    @Override
    protected void handleLegacy(SharedPreferences prefs) {
        super.handleLegacy(prefs);
        ThemeManager.handleLegacyPrefs(prefs);
    }

    @Override
    protected String[] getProPrefKeys() {
        // Preference keys the base class treats as pro-only.
        return new String[] { "SHARED_PREFS_BUY", "SHARED_PREFS_EDITOR", "SHARED_PREFS_RANDOMIZE" };
    }

    @Override
    protected Class<?> getRandomizeActivityClass() {
        return RandomizeActivity.class;
    }

    @Override
    protected Class<?> getThemeManagerClass() {
        return ThemeManager.class;
    }

    @Override
    protected Class<?> getScreenShotActivityClass() {
        return ScreenShotActivity.class;
    }

}
