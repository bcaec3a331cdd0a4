/*
 * Defines integer codes for preference value types and the interface that describes one
 * preference: its key and display name, type, defaults per value kind, min and max, and flags for
 * pro-only, disabling, theme handling, randomizing and saving with a theme.
 */
package com.allarix.wp.lib.gl;

public class JokoEnum {
    /**
     * Distinct plain ints 0 to 5, compared by value.
     */
    public static final int PREF_TYPE_INT				= 0;
    public static final int PREF_TYPE_STRING_LIST		= 1;
    public static final int PREF_TYPE_STRING_COLOR		= 2;
    public static final int PREF_TYPE_BOOL				= 3;
    public static final int PREF_TYPE_STRING			= 4;
    public static final int PREF_TYPE_IMAGE_LOCATION	= 5;

    public interface IJokoPref {
        
        /**
         * PREFS
         */
        String getName();
        String getDisplayName();
        int getType();
        String getDefString();
        int getDefInt();
        boolean getDefBool();
        int getMax();
        int getMin();
        boolean getPro();
        boolean getDisableable();
        
        /**
         * Themes
         */
        boolean isThemeKeepColors();
        boolean isThemeRandomize();

        /**
         * Randomize
         */
        boolean getRandomizable();
        boolean getSaveWithTheme();
        boolean isCheckedByDefault();
        
    }
}
