/*
 * Application base that builds one shared ThemeLibrary from the subclass's helper, initialises it,
 * and exposes it through a static getter.
 */
package com.allarix.wp.settings;

import android.app.Application;

import com.firebase.client.Firebase;
import com.allarix.wp.lib.gl.Util;

public abstract class JokoApplication extends Application {

    private static ThemeLibrary fireUtil;
    @Override
    public void onCreate() {
        super.onCreate();
        // When Util.isPro holds, Firebase receives the context and is switched offline before the
        // library is built.
        if (Util.isPro(this)) {
            Firebase.setAndroidContext(this);
            Firebase.goOffline();
        }
        // The static field outlives any single onCreate call within a process, so the library is
        // built and initialised only once.
        if (fireUtil == null) {
            fireUtil = new ThemeLibrary(this, getThemeHelper());
            fireUtil.init();
        }
    }

    protected abstract ThemeHelper getThemeHelper();

    public static ThemeLibrary getFireUtil() {
        return fireUtil;
    }
}
