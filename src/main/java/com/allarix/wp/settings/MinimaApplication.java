/*
 * Concrete application that passes ThemeManager's static helper to the shared library setup in its
 * parent.
 */
package com.allarix.wp.settings;

public class MinimaApplication extends JokoApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected ThemeHelper getThemeHelper() {
        return ThemeManager.getStaticHelper(this);
    }
}
