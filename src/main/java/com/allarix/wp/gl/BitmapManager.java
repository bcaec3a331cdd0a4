package com.allarix.wp.gl;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Hands bitmaps to the shapes that sample their colours. Nothing in this version loads one, so
 * clearing on a rebuild has nothing to let go.
 */
public class BitmapManager {
	public interface BitmapLoadListener {
		void onBitmapLoad(int token, Bitmap bitmap);
	}

	public BitmapManager(Context context) {
	}

	public void clear() {
	}
}
