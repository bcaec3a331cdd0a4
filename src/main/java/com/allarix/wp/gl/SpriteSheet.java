package com.allarix.wp.gl;

import com.allarix.flatlib.R;

/**
 * The sprites and where each lies in its drawable, in pixels.
 */
public class SpriteSheet {
	public enum Sprite {
		normal(R.drawable.normal, 0, 0, 8, 8);

		public final int res, x, y, width, height;

		Sprite(int res, int x, int y, int width, int height) {
			this.res = res;
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}
}
