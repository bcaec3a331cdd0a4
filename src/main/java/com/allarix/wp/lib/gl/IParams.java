package com.allarix.wp.lib.gl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Render parameters read from the preferences; the scene clears with mClearColor.
 */
public abstract class IParams {
	public float[] mClearColor = new float[] { 0, 0, 0, 1 };
	protected boolean mNeedRefreshClearColor = true;

	/**
	 * Reads the preferences; returns true when the scene must be rebuilt.
	 */
	public abstract boolean update(Context con, SharedPreferences prefs, String key, boolean standard);

	/**
	 * True once after each update that set a new clear color.
	 */
	public boolean needClearColorRefresh() {
		boolean result = mNeedRefreshClearColor;
		mNeedRefreshClearColor = false;
		return result;
	}
}
