/*
 * Keeps bitmaps in an LRU cache whose limit is counted in bytes, set to an eighth of the app's
 * memory class. Any bitmap that leaves the cache, whether by eviction, removal or replacement, is
 * recycled, so callers must not keep using a bitmap once it is gone.
 */
package com.allarix.wp.lib.gl;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

public class LruMemoryCache extends LruCache<String, Bitmap>
{
	private static final String TAG = "LruMemoryCache";

	/**
	 * Computes the cache size as an eighth of the app's memory class.
	 */
	public static int getDecentCacheSizeInBytes(Context c)
	{
		ActivityManager activityManager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);

		int mclass = activityManager.getMemoryClass();

        // The memory class is in megabytes and is divided first, so 64 gives 8 MiB (8388608 bytes)
        // and 100 gives 12 MiB.
        int bytes = (mclass / 8) * 1024 * 1024;

		Log.i(TAG, "memoryClass " + Integer.toString(mclass) + " bytes " + bytes);
		return bytes;
	}

	public LruMemoryCache(Context c)
	{
		super(getDecentCacheSizeInBytes(c));
	}

	@Override
	protected int sizeOf(String key, Bitmap value)
	{
		// Counts bytes so each entry's size uses the same unit as the limit.
		return value.getByteCount();
	}

	@Override
	protected Bitmap create(String key)
	{
		Logger.i(TAG, "****** create");
		Logger.i(TAG, "       size " + size());
		// LruCache.create returns null, so a miss is not filled in.
		return super.create(key);
	}

	@Override
	protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue)
	{
		super.entryRemoved(evicted, key, oldValue, newValue);
		Logger.i(TAG, "****** entryRemoved");
		Logger.i(TAG, "       size " + size());
		if (oldValue != null)
		{
			Logger.i(TAG, "       recycle " + oldValue);
			oldValue.recycle();
		}
	}

}
