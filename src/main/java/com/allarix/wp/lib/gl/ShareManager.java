package com.allarix.wp.lib.gl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Shares a theme as a link: the prefix, a version, then *KEY~value for each setting saved with
 * themes, '#' sent as %23. The import screen reads the same form.
 */
public class ShareManager {
	public static final String EXPORT_PREFIX = "http://themes.example/theme/query?";
	private static final int EXPORT_VERSION = 1;

	/**
	 * A null theme shares the current settings.
	 */
	public static void shareTheme(Activity act, ColorProfile2 theme, JokoEnum.IJokoPref[] prefs) {
		SharedPreferences sp = theme == null ? PreferenceManager.getDefaultSharedPreferences(act)
				: act.getSharedPreferences(theme.prefName, Context.MODE_PRIVATE);
		StringBuilder link = new StringBuilder(EXPORT_PREFIX).append(EXPORT_VERSION);
		for (JokoEnum.IJokoPref pref : prefs) {
			if (!pref.getSaveWithTheme()) {
				continue;
			}
			Object val;
			if (pref.getType() == JokoEnum.PREF_TYPE_INT) {
				val = Util.getInt(sp, pref);
			} else if (pref.getType() == JokoEnum.PREF_TYPE_BOOL) {
				val = Util.getBool(sp, pref);
			} else {
				val = Util.getString(sp, pref);
			}
			link.append('*').append(pref.getName()).append('~').append(val);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, link.toString().replace("#", "%23"));
		act.startActivity(Intent.createChooser(intent, "Share theme"));
	}
}
