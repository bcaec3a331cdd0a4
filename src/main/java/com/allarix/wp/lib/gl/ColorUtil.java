/*
 * Converts packed Android colours to hue, saturation and brightness and back, using the six-sector
 * hexagon model; colorToHsb fills the caller's array, while the reverse conversions return new
 * values.
 */
package com.allarix.wp.lib.gl;

import android.graphics.Color;

/**
 * Hue, saturation and brightness, each 0..1.
 */
public class ColorUtil {

	public static void colorToHsb(int color, float[] hsb) {
		float r = Color.red(color) / 255f, g = Color.green(color) / 255f, b = Color.blue(color) / 255f;
		float max = Math.max(r, Math.max(g, b));
		float min = Math.min(r, Math.min(g, b));
		float delta = max - min;
		float hue = 0;
		if (delta > 0) {
			if (max == r) {
				hue = (g - b) / delta;
			} else if (max == g) {
				hue = 2 + (b - r) / delta;
			} else {
				hue = 4 + (r - g) / delta;
			}
			// Each sector of 1 becomes a sixth: magenta (r=1, g=0, b=1) takes the red branch,
			// gives -1/6, and wraps to 5/6.
			hue /= 6;
			if (hue < 0) {
				hue += 1;
			}
		}
		hsb[0] = hue;
		hsb[1] = max == 0 ? 0 : delta / max;
		hsb[2] = max;
	}

	/**
	 * Red, green, blue and alpha (always 1), each 0..1.
	 */
	public static float[] HSBtoColorAsArray(float[] hsb) {
		// Only the hue's fraction is kept, so 1.0 and 0.0 both land in sector 0.
		float h = (hsb[0] - (float) Math.floor(hsb[0])) * 6, s = hsb[1], v = hsb[2];
		int sector = (int) h % 6;
		float f = h - (int) h;
		float p = v * (1 - s), q = v * (1 - s * f), t = v * (1 - s * (1 - f));
		float[][] rgb = { { v, t, p }, { q, v, p }, { p, v, t }, { p, q, v }, { t, p, v }, { v, p, q } };
		return new float[] { rgb[sector][0], rgb[sector][1], rgb[sector][2], 1 };
	}

	public static int HSBtoColor(float[] hsb) {
		float[] c = HSBtoColorAsArray(hsb);
		return Color.rgb(Math.round(c[0] * 255), Math.round(c[1] * 255), Math.round(c[2] * 255));
	}
}
