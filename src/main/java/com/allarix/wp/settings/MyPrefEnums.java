/*
 * Lists each stored setting with its display label, type code, defaults, range and behavior flags.
 * The constant name, which getName returns, is the SharedPreferences key and the name used in
 * theme links. MyParams reads values by that name, and ImportAct resolves link pairs with valueOf.
 * The saveWithTheme, isThemeRandomize and isThemeKeepColors flags are set in a static block after
 * all constants exist.
 */
package com.allarix.wp.settings;

import com.allarix.wp.lib.gl.JokoEnum;

public class MyPrefEnums {

	/**
	 * Constructor arguments in order: label, type code, default int, default string, default bool,
	 * min, max, pro, triggerRefresh, randomizable, disableable, checkedByDefault. Every entry
	 * passes pro false and triggerRefresh true.
	 */
	public enum PrefEnum implements JokoEnum.IJokoPref{
		SHARED_PREFS_RANDOM_THEME("Themes", 3, 999, "", false, 0, 100, false, true, true, false, false),
		SHARED_PREFS_RANDOM_THEME_KEEP_COLORS("Don't change colors", 3, 999, "", false, 0, 100, false, true, true, false, false),
		/**
		 * The default is a list of shape records separated by semicolons, each a run of
		 * comma-terminated key=value fields. It is not randomizable but is carried by themes.
		 */
		SHARED_PREFS_SHAPE_LIST("Shapes", 4, 999, "type=1.0,x=0.5,y=0.61,scale=0.15,sx=0.27,sy=0.27,color=0.80935365,ang=0.125,shadowlength=0.24,shadowstrength=0.5,;type=1.0,x=0.5,y=0.61,scale=0.15,sx=0.27,sy=0.27,color=0.89399016,ang=0.25,shadowlength=0.27,shadowstrength=0.5,;type=1.0,x=0.5,y=0.61,scale=0.15,sx=0.27,sy=0.27,color=0.49341178,ang=0.19166666,shadowlength=0.26,shadowstrength=0.5,;type=1.0,x=0.5,y=0.61,scale=0.15,sx=0.27,sy=0.27,color=0.7181677,ang=0.31388888,shadowlength=0.32,shadowstrength=0.5,;type=0.0,x=0.5,y=0.61,scale=0.29,sx=0.29,sy=0.29,color=0.0,ang=0.31944445,shadowlength=0.25,shadowstrength=0.5,;type=0.0,x=0.31,y=0.31,scale=0.15,sx=0.23,sy=0.21,color=0.5575187,ang=0.0,shadowlength=0.19,shadowstrength=0.5,;type=1.0,x=0.43,y=0.27,scale=0.15,sx=0.2,sy=0.2,color=0.6861872,ang=0.125,shadowlength=0.28,shadowstrength=0.25,;type=1.0,x=0.66,y=0.27,scale=0.15,sx=0.23,sy=0.23,color=0.4356457,ang=0.125,shadowlength=0.24,shadowstrength=0.25,;type=1.0,x=0.57,y=0.27,scale=0.15,sx=0.19,sy=0.19,color=0.8901603,ang=0.16666667,shadowlength=0.29,shadowstrength=0.25,;type=1.0,x=0.5,y=0.16,scale=0.15,sx=1.0,sy=0.31,color=0.82,ang=0.0,shadowlength=0.24,shadowstrength=0.5,;", false, 0, 100, false, true, false, false, false),
		/**
		 * COLOR_1 is the only color not marked disableable, and it is the one MyParams takes the
		 * clear color from. COLOR_4 to COLOR_7 are unchecked by default.
		 */
		SHARED_PREFS_COLOR_1("Color 1", 2, 999, "#fff2dbb7", false, 0, 100, false, true, true, false, true),
		SHARED_PREFS_COLOR_2("Color 2", 2, 999, "#ff5d9c8b", false, 0, 100, false, true, true, true, true),
		SHARED_PREFS_COLOR_3("Color 3", 2, 999, "#ff004160", false, 0, 100, false, true, true, true, true),
		SHARED_PREFS_COLOR_4("Color 4", 2, 999, "-#ff420f2a", false, 0, 100, false, true, true, true, false),
		SHARED_PREFS_COLOR_5("Color 5", 2, 999, "-#ff00abe4", false, 0, 100, false, true, true, true, false),
		SHARED_PREFS_COLOR_6("Color 6", 2, 999, "-#ffbf575c", false, 0, 100, false, true, true, true, false),
		SHARED_PREFS_COLOR_7("Color 7", 2, 999, "-#ffdae081", false, 0, 100, false, true, true, true, false),
		SHARED_PREFS_TILT_EFFECT_AMOUNT("Tilt Effect Amount", 0, 50, "", false, 0, 100, false, true, false, false, false),
		SHARED_PREFS_TILT_PIN_SCREEN("Pin Tilt to Screen", 3, 100, "", false, 0, 100, false, true, false, false, true),
		SHARED_PREFS_TILT_FUNKY_SHIFT("Funky Tilt Shift", 3, 100, "", false, 0, 100, false, true, false, false, true),
		SHARED_PREFS_TAP_FLATTENS("Flatten on Tap", 3, 100, "", true, 0, 100, false, true, false, false, true),
		SHARED_PREFS_DROP_FLATTENS("Flatten on Icon Drop", 3, 100, "", true, 0, 100, false, true, false, false, true),
		SHARED_PREFS_SHIFT_EFFECT_AMOUNT("Shift Effect Amount", 0, 20, "", false, 0, 100, false, true, false, false, false),
		/**
		 * Ranges differ here: 1..9 with a default of 3, and -4..4 with a default of 0 for the
		 * center screen.
		 */
		SHARED_PREFS_NUM_SIM_SCREENS("# Simulated Screens", 0, 3, "", false, 1, 9, false, true, false, false, false),
		SHARED_PREFS_CENTER_SCREEN("Choose Center Screen", 0, 0, "", false, -4, 4, false, true, false, false, false),
		SHARED_PREFS_HOMESCREEN_SCROLLING("Homescreen Scrolling", 0, 20, "", true, 0, 100, false, true, false, false, false),
		SHARED_PREFS_SIMULATED_SCROLLING_2("Simulated Scrolling", 0, 20, "", false, 0, 100, false, true, false, false, false),
		/**
		 * Both are type 1 and keep their defaults as strings, which MyParams parses with
		 * getIntFromString. "10" equals DISPLAY_QUALITY_HIGH, and "0" leaves the auto-switch
		 * interval at 0.
		 */
		SHARED_PREFS_DISPLAY_QUALITY("Display Quality", 1, 999, "10", false, 0, 100, false, true, false, false, false),
		SHARED_PREFS_AUTO_SWITCH_INTERVAL("Auto Switch Interval", 1, 999, "0", false, 0, 100, false, true, false, false, false),
		;

		/**
		 * Public and mutable on shared enum instances, so a change made anywhere is seen
		 * process-wide. It stays true unless the static block turns it off.
		 */
		public boolean saveWithTheme = true;
		public boolean isThemeRandomize = false;
		public boolean isThemeKeepColors = false;
		PrefEnum(String name, int type, int defInt, String defString, boolean defBool, int min, int max, boolean pro, boolean triggerRefresh, boolean randomize, boolean disableable, boolean checkedByDefault) {
			this.name = name;
			this.type = type;
			this.defInt = defInt;
			this.defString = defString;
			this.defBool = defBool;
			this.min = min;
			this.max = max;
			this.pro = pro;
			this.triggerRefresh = triggerRefresh;
			this.randomizable = randomize;
			this.disableable = disableable;
			this.checkedByDefault = checkedByDefault;
		}
		public int type, defInt, min, max;
		public String defString;
		public boolean defBool, pro, triggerRefresh, randomizable, disableable, checkedByDefault;
		/**
		 * Holds the display label. It is distinct from name(), which getName returns and which
		 * serves as the storage key, so renaming a constant changes its key.
		 */
		public String name;

		public String getDisplayName() {return name;}
		public String getName(){return name();}
		public int getType(){return type;}
		public int getDefInt(){return defInt;}
		public String getDefString(){return defString;}
		public boolean getDefBool(){return defBool;}
		public int getMin(){return min;}
		public int getMax(){return max;}
		public boolean getPro(){return pro;}
		public boolean getRandomizable() {return randomizable;}
		public boolean getDisableable() {return disableable;}
		public boolean isCheckedByDefault() {return checkedByDefault;}
		public boolean getTriggerRefresh(){return triggerRefresh;}
		
		public boolean getSaveWithTheme(){return saveWithTheme;}
		public boolean isThemeRandomize() {return isThemeRandomize;}
		public boolean isThemeKeepColors() {return isThemeKeepColors;}
		
		static{
			// Runs after every constant is constructed, so these writes stick. ImportAct neither
			// clears the keys turned off here nor writes them, even when a link contains them.
			PrefEnum.SHARED_PREFS_TAP_FLATTENS.saveWithTheme = false;
			PrefEnum.SHARED_PREFS_DROP_FLATTENS.saveWithTheme = false;

			PrefEnum.SHARED_PREFS_TILT_EFFECT_AMOUNT.saveWithTheme = false;
			PrefEnum.SHARED_PREFS_TILT_FUNKY_SHIFT.saveWithTheme = false;
			PrefEnum.SHARED_PREFS_SHIFT_EFFECT_AMOUNT.saveWithTheme = false;
			PrefEnum.SHARED_PREFS_AUTO_SWITCH_INTERVAL.saveWithTheme = false;
			PrefEnum.SHARED_PREFS_SIMULATED_SCROLLING_2.saveWithTheme = false;
			PrefEnum.SHARED_PREFS_TILT_PIN_SCREEN.saveWithTheme = false;
			PrefEnum.SHARED_PREFS_HOMESCREEN_SCROLLING.saveWithTheme = false;
			PrefEnum.SHARED_PREFS_NUM_SIM_SCREENS.saveWithTheme = false;
			PrefEnum.SHARED_PREFS_CENTER_SCREEN.saveWithTheme = false;
			PrefEnum.SHARED_PREFS_DISPLAY_QUALITY.saveWithTheme = false;
		
			// Only these two entries get the randomize and keep-colors markers; all others stay
			// false.
			PrefEnum.SHARED_PREFS_RANDOM_THEME.isThemeRandomize = true;
			PrefEnum.SHARED_PREFS_RANDOM_THEME_KEEP_COLORS.isThemeKeepColors = true;
		}
	}
}
