package com.allarix.wp.settings;

import android.content.Context;
import android.util.AttributeSet;

import com.allarix.wp.lib.gl.IColorPreference;
import com.allarix.wp.lib.gl.JokoEnum;

/**
 * The colour preference of this wallpaper: its scene colours are MyPrefEnums' colours, and colours
 * that may be switched off (alwaysEnabled false) get the "Use This Color" check box.
 */
public class ColorPreference extends IColorPreference {
	public ColorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected JokoEnum.IJokoPref[] getPrefEnums() {
		return MyPrefEnums.PrefEnum.values();
	}

	@Override
	protected boolean showEnabledCheckbox() {
		return true;
	}
}
