/*
 * Keeps a list of colors, each holding a day shade and a night shade whose saturation and
 * brightness are half the day values. Each update call writes every entry's blend of night and day
 * into its reusable finalColor array. Colors are added from an int or a string, and getFromSet
 * hands out a random entry, so callers read finalColor after update has run.
 */
package com.allarix.wp.color;

import com.allarix.wp.lib.gl.ColorScale;
import com.allarix.wp.lib.gl.ColorUtil;
import com.allarix.wp.lib.gl.Util;

import java.util.ArrayList;
import java.util.Random;

public class ColorManager {

	public enum ColorSet {
		Roof
	}
	
	public class ColorObj {
		public float[] dayColor;
		public float[] nightColor;
		public boolean inUse;
		public float[] finalColor = new float[4];
	}
	
	ArrayList<ColorObj>	colors = new ArrayList<ColorObj>();
	Random	rand = new Random();
	
	public void addToColorSet(int dayColorInt) {
		ColorObj c = new ColorObj();
		
		float[] dayHsb = new float[3];
		float[] nightHsb = new float[3];

		ColorUtil.colorToHsb(dayColorInt, dayHsb);
		nightHsb[0] = dayHsb[0];
		// Hue is kept unchanged; e.g. a day brightness of 0.8 becomes 0.4 at night.
		nightHsb[1] = dayHsb[1] * 0.5f;
		nightHsb[2] = dayHsb[2] * 0.5f;
		
		c.dayColor = ColorUtil.HSBtoColorAsArray(dayHsb); 
		c.nightColor = ColorUtil.HSBtoColorAsArray(nightHsb);
		
		colors.add(c);
	}
	
	public void addToColorSet(String dayColorStr) {
		
		ColorScale col = new ColorScale(dayColorStr);
		addToColorSet(col.intColor);
	}
	
	/**
	 * The set must not be empty, since Random.nextInt throws for a bound of zero.
	 */
	public ColorObj getFromSet() {
		return colors.get(rand.nextInt(colors.size()));
	}
	
	public void clear() {
		colors.clear();
	}
	
	public void update(float timeScaler) {
		for (ColorObj c : colors) {
			// The exact values 0 and 1 copy one shade directly; anything in between blends each
			// channel with timeScaler as the weight toward day.
			if (timeScaler == 0.0f)
				fillColor(c.finalColor, c.nightColor);
			else if (timeScaler == 1.0f)
				fillColor(c.finalColor, c.dayColor);
			else {
				for (int i = 0; i < 3; i++)
					c.finalColor[i] = Util.lerp(c.nightColor[i], c.dayColor[i], timeScaler);

				// Values don't change so just blast 1.0f in there
				c.finalColor[3] = 1.0f;
			}
		}
	}
	
	protected void fillColor(float[] finalColor, float[] color) {
		finalColor[0] = color[0];
		finalColor[1] = color[1];
		finalColor[2] = color[2];
		finalColor[3] = color[3];
	}
}
