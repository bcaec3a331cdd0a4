/*
 * Receives theme errors, list updates and tip text; ThemeList passes null as the update list.
 */
package com.allarix.wp.settings;

import com.allarix.wp.lib.gl.Theme;

import java.util.ArrayList;

public interface ThemeListener {
    void onThemeError(String msg);

    void onThemeUpdate(ArrayList<Theme> list);

    void setTipText(String text);
}
