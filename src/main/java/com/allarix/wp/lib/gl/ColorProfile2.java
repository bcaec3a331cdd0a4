package com.allarix.wp.lib.gl;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * One theme of the theme list. prefName is its key in the list prefs and the name of the prefs
 * file holding its settings; the list entry is "name|colour|colour|...", the name before the first |.
 */
public class ColorProfile2 {
	private static final String CURRENT = "Current";

	public String name;
	public String prefName;
	/** The part of the list entry after the name, from the first | on. */
	private String mRest = "";
	/** Set for the profile of the current settings, whose colours are read when the entry is made. */
	private SharedPreferences mPrefs = null;

	/**
	 * "Current" sorts first, the rest by name.
	 */
	public static final Comparator<ColorProfile2> sColorProfileComparator = new Comparator<ColorProfile2>() {
		@Override
		public int compare(ColorProfile2 a, ColorProfile2 b) {
			if (CURRENT.equals(a.name) != CURRENT.equals(b.name)) {
				return CURRENT.equals(a.name) ? -1 : 1;
			}
			return a.name.compareToIgnoreCase(b.name);
		}
	};

	public ColorProfile2(String prefName, String prefString) {
		this.prefName = prefName;
		int bar = prefString.indexOf("|");
		if (bar == -1) {
			name = prefString;
		} else {
			name = prefString.substring(0, bar);
			mRest = prefString.substring(bar);
		}
	}

	/**
	 * The current settings, named "Current".
	 */
	public ColorProfile2(SharedPreferences prefs) {
		this(CURRENT, CURRENT);
		mPrefs = prefs;
	}

	/**
	 * The list entry: the name, then the colours ("#aarrggbb", a leading - or X when switched off).
	 */
	public String getPrefString() {
		if (mPrefs == null) {
			return name + mRest;
		}
		ArrayList<Object> colors = new ArrayList<Object>();
		// sorted by key, so the colours keep the order of their preferences
		for (Map.Entry<String, ?> e : new TreeMap<String, Object>(mPrefs.getAll()).entrySet()) {
			if (String.valueOf(e.getValue()).matches("[-X]?#\\p{XDigit}+")) {
				colors.add(e.getValue());
			}
		}
		// the | is there even without colours, as the list finds a theme by the name before it
		return name + "|" + TextUtils.join("|", colors);
	}
}
