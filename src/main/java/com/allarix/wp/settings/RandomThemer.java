/*
 * Adapts the library's theme-randomizing hook by passing each request and its flag to
 * ThemeManager.randomizeTheme.
 */
package com.allarix.wp.settings;

import android.content.Context;

import com.allarix.wp.lib.gl.RandomThemeRunnable;

public class RandomThemer extends RandomThemeRunnable {
    @Override
    public void randomizeTheme(Context c, boolean doIt) {
        ThemeManager.randomizeTheme(c, doIt);
    }
}
