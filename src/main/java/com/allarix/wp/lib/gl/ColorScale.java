package com.allarix.wp.lib.gl;

import android.graphics.Color;

/**
 * A colour as 0..1 channels. Colour preferences are stored as "#aarrggbb"; a leading "-" or "X"
 * marks the colour as switched off.
 */
public class ColorScale {
	public float r, g, b, a = 1;
	public int intColor;
	public boolean enabled = true;

	public ColorScale(float r, float g, float b) {
		this.r = r;
		this.g = g;
		this.b = b;
		intColor = Color.rgb((int) (r * 255), (int) (g * 255), (int) (b * 255));
	}

	public ColorScale(int color) {
		intColor = color;
		r = Color.red(color) / 255f;
		g = Color.green(color) / 255f;
		b = Color.blue(color) / 255f;
		a = Color.alpha(color) / 255f;
	}

	public ColorScale(String colorString) {
		this(Color.parseColor(colorString.replaceFirst("^[-X]", "")));
		enabled = !(colorString.startsWith("-") || colorString.startsWith("X"));
	}

	public static ColorScale lerp(ColorScale c1, ColorScale c2, float t) {
		return new ColorScale(Util.lerp(c1.r, c2.r, t), Util.lerp(c1.g, c2.g, t), Util.lerp(c1.b, c2.b, t));
	}
}
