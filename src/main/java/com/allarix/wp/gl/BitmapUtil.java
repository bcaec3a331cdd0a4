/*
 * Loads bitmaps downsampled to about a requested size, and crops bitmaps to an exact size.
 * decodeFile first reads only the image bounds, picks a power-of-two sample size, and then decodes
 * again with that size. Photos from a file are turned upright using their EXIF orientation, and
 * when no path is given a drawable resource is decoded instead. cropAndScaleBitmapTo cuts a region
 * with the target aspect ratio around a chosen center and draws it, filtered, into a new bitmap of
 * the requested size.
 */
package com.allarix.wp.gl;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.allarix.flatlib.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtil {

	private static final String TAG = "BitmapUtil";

	public static Bitmap decodeFile(final String file, final int reqw, final int reqh, Bitmap.Config preferredConfig,
			Resources fallbackResources, int fallbackResourceId) {

		Bitmap smallBitmap = null;

		final boolean haveRealFile = !TextUtils.isEmpty(file);
		File f = null;

		if (haveRealFile) {
			f = new File(file);
		} else {
			
			// An empty path means decoding from fallbackResources, and a resource id of zero is
			// replaced by the library's default drawable.
			if ( fallbackResourceId == 0)
				fallbackResourceId = R.drawable.normal;
		}

		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// This pass only fills outWidth and outHeight, without allocating pixels.
			o.inJustDecodeBounds = true;
			if (f != null) {
				try (FileInputStream in = new FileInputStream(f)) {
					BitmapFactory.decodeStream(in, null, o);
				}
			} else {
				BitmapFactory.decodeResource(fallbackResources, fallbackResourceId, o);
			}

			// Find the correct scale value. It should be the power of 2.
			// Set width/height of recreated image
			final int REQUIRED_WIDTH = reqw;
			final int REQUIRED_HEIGHT = reqh;
			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			// The size is halved while both halves stay at or above the request; e.g. for
			// 4000x3000 and a 1000x800 request, 2000x1500 passes but 1000x750 fails on height, so
			// scale ends at 2.
			while (true) {
				if (width_tmp / 2 < REQUIRED_WIDTH || height_tmp / 2 < REQUIRED_HEIGHT) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			if (preferredConfig != null)
				o2.inPreferredConfig = preferredConfig;
			if (f != null) {
				try (FileInputStream in = new FileInputStream(f)) {
					smallBitmap = BitmapFactory.decodeStream(in, null, o2);
				}
			} else {
				smallBitmap = BitmapFactory.decodeResource(fallbackResources, fallbackResourceId, o2);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}

		// Take care of portrait mode photos
		if (smallBitmap != null && f != null) {
			// Only bitmaps decoded from a file are checked; resource bitmaps are never rotated.
			int rotatedDegrees = 0;
			try {
				ExifInterface exif = new ExifInterface(f.getAbsolutePath());
				// Any orientation value other than these three rotations leaves the image as it
				// is.
				int rotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

				if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
					rotatedDegrees = 90;
				} else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
					rotatedDegrees = 180;
				} else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
					rotatedDegrees = 270;
				}

				if (rotatedDegrees > 0) {
					Bitmap preRotatedBitmap = smallBitmap;
					Matrix matrix = new Matrix();
					matrix.postRotate(rotatedDegrees);
					// The rotated copy replaces the decoded bitmap, which is then recycled so its
					// pixels are freed right away.
					smallBitmap = Bitmap.createBitmap(preRotatedBitmap, 0, 0, preRotatedBitmap.getWidth(),
							preRotatedBitmap.getHeight(), matrix, true);

					// Make sure to kill the old one
					preRotatedBitmap.recycle();

					System.gc();
				}

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		return smallBitmap;

	}

	public static Bitmap cropAndScaleBitmapTo(Bitmap srcBm, int reqW, int reqH) {
		// Uses the whole aspect-matched region, centered in the source.
		return cropAndScaleBitmapTo(srcBm, reqW, reqH, 1.0f, 0.5f, 0.5f);
	}

	public static Bitmap cropAndScaleBitmapTo(Bitmap srcBm, int reqW, int reqH, float cropScale, float cropOffsetX,
			float cropOffsetY) {

		Point origDim = new Point(srcBm.getWidth(), srcBm.getHeight());
		float aspectOrig = ((float) origDim.x) / ((float) origDim.y);
		float aspectReq = ((float) reqW) / ((float) reqH);
		Point copyDim = new Point(origDim.x, origDim.y);
		// A source wider than the target keeps its full height, otherwise its full width; e.g.
		// 2000x1000 cropped for 500x500 copies a 1000x1000 region.
		if (aspectOrig > aspectReq) {
			copyDim.x = (int) (((float) origDim.y) * aspectReq);
		} else {
			copyDim.y = (int) (((float) origDim.x) / aspectReq);
		}
		
		// A cropScale below 1 shrinks the region and so zooms in; e.g. 0.5 turns 1000x1000 into
		// 500x500.
		copyDim.x *= cropScale;
		copyDim.y *= cropScale;
		
		Point copyHalf = new Point(copyDim.x / 2, copyDim.y / 2);
		// The offsets are fractions of the source size, so 0.5 and 0.5 put the center in the
		// middle.
		Point cropCenter = new Point((int) (origDim.x * cropOffsetX), (int) (origDim.y * cropOffsetY));

		Rect destRect = new Rect(0, 0, reqW, reqH);
		Rect srcRect = new Rect(cropCenter.x - copyHalf.x, cropCenter.y - copyHalf.y, cropCenter.x + copyHalf.x,
				cropCenter.y + copyHalf.y);

		// Make some emergency re-centering adjustments if we went outside the
		// bounds of the source dimension
		int fixX = 0;
		int fixY = 0;
		// The region is shifted back inside the source on each axis; e.g. a left edge of -40 moves
		// the whole rectangle 40 pixels right.
		if (srcRect.left < 0)
			fixX = -srcRect.left;
		else if (srcRect.right > origDim.x)
			fixX = origDim.x - srcRect.right;

		if (srcRect.top < 0)
			fixY = -srcRect.top;
		else if (srcRect.bottom > origDim.y)
			fixY = origDim.y - srcRect.bottom;
		srcRect.offset(fixX, fixY);

		Bitmap scaledBitmap = null;
		try {
			// If ARGB_8888 cannot be allocated, RGB_565 without alpha is tried, and if that also
			// fails the method returns null.
			scaledBitmap = Bitmap.createBitmap(destRect.width(), destRect.height(), Bitmap.Config.ARGB_8888);
		} catch ( Error err)  {
			//Try to use a non-transparent bitmap if we can't get 8888
				try {
					scaledBitmap = Bitmap.createBitmap(destRect.width(), destRect.height(), Bitmap.Config.RGB_565);
				} catch (Error err2) {
					scaledBitmap = null;
				}
		}

		if ( scaledBitmap != null ) {
			Canvas c = new Canvas(scaledBitmap);

			Paint p = new Paint();
			p.setFilterBitmap(true);

			// Scales srcRect into the whole target with filtering.
			c.drawBitmap(srcBm, srcRect, destRect, p);
		}
			
		return scaledBitmap;

	}

}
