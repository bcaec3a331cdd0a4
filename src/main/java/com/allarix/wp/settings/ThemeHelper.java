/*
 * Holds the context, preference definitions, preinstalled themes and theme version given at
 * construction, and answers lookups against them. Each lookup scans its array in order, compares
 * names with equals and stops at the first match, so later entries with the same name are never
 * reached.
 */
package com.allarix.wp.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.allarix.wp.lib.gl.JokoEnum;
import com.allarix.wp.lib.gl.Theme;

public class ThemeHelper {
    private IDefaultTheme[] defaultThemes;
    private JokoEnum.IJokoPref[] prefs;
    public Context c;
    int themeVersion;

    public ThemeHelper(Context context, JokoEnum.IJokoPref[] prefs, IDefaultTheme[] preInstalledThemes, int themeVersion) {
        this.c = context;
        this.prefs = prefs;
        this.defaultThemes = preInstalledThemes;
        this.themeVersion = themeVersion;
    }

    public int getThemeVersion() {
        return themeVersion;
    }

    /**
     * Returns true when a preinstalled theme's file name equals prefName, and false for an empty
     * array.
     */
    public boolean isDefaultTheme(String prefName) {
        boolean result = false;
        for (IDefaultTheme dp : defaultThemes) {
            if (dp.getFileName().equals(prefName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Matches on the theme's file field, not its key.
     */
    public boolean isDefaultTheme(Theme theme) {
        return isDefaultTheme(theme.file);
    }

    /**
     * Returns the pro flag of the first theme whose file name matches; an unknown name gives
     * false.
     */
    public boolean isProTheme(String dpName) {
        boolean result = false;
        for (IDefaultTheme d : defaultThemes) {
            if (d.getFileName().equals(dpName)) {
                result = d.isPro();
                break;
            }
        }
        return result;
    }

    public String handlePref(JokoEnum.IJokoPref pref, String val, boolean randomTextures) {
        return val;
    }

    /**
     * The theme writes its own values; the caller owns the editor and must commit or apply it.
     */
    public void applyFromPreset(SharedPreferences.Editor sped, IDefaultTheme dp) {
        dp.applyFromPreset(sped);
    }

    public IDefaultTheme[] getDefaultThemes() {
        return defaultThemes;
    }

    public JokoEnum.IJokoPref[] getPrefs() {
        return prefs;
    }

    /**
     * Returns null when no pref has this name, so callers must handle a missing key.
     */
    public JokoEnum.IJokoPref getPref(String key) {
        JokoEnum.IJokoPref result = null;
        for (JokoEnum.IJokoPref d : prefs) {
            if (d.getName().equals(key)) {
                result = d;
                break;
            }
        }
        return result;
    }
}
