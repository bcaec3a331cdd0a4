/*
 * Abstract hook with a single method that subclasses implement to randomize a theme.
 */
package com.allarix.wp.lib.gl;

import android.content.Context;

public abstract class RandomThemeRunnable {
	/**
	 * Has no body here, so each subclass defines what randomizing and the wallpaper flag do.
	 */
	public abstract void randomizeTheme(Context context, boolean includeWallpaper);
}
