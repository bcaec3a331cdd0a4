/*
 * Drives a scene through the OpenGL surface callbacks and keeps it in step with shared
 * preferences. A subclass supplies the params object and the scene; the constructor builds both,
 * picks the default preferences or a private NON_STANDARD_PREFS file, and clears the lockdown
 * flag. Preference changes reach mParams and then the scene only after onSurfaceChanged has marked
 * the surface ready, and the scene refresh is forced on the first pass or for an off-screen
 * renderer. renderTo drives the same renderer into a PixelBuffer to produce a Bitmap, and release
 * undoes the listener registration and the surface-ready state.
 */
package com.allarix.wp.lib.gl;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class JokoRenderer implements GLWallpaperService.Renderer,
		SharedPreferences.OnSharedPreferenceChangeListener, GLSurfaceView.Renderer
{
	public static final String TAG = "JokoRenderer";
	public static final String RANDOM_COLORS = "RANDOM_COLORS";
	IScene scene;
	int surfaceW = -1;
	int surfaceH = -1;
	Paint textPaint = new Paint();

	private int mHeight;
	private int mWidth;

	private IParams mParams = null;

	private boolean mLockdown = false;
	private boolean mIgnore = false;
	public boolean mLoading = false;
	/**
	 * Passed to the PixelBuffer that renderTo creates.
	 */
	private int mDepthBuffer;

	Context mContext = null;
	private SharedPreferences mPrefs = null;
	/**
	 * Set by onSurfaceChanged and cleared by release; while it is false, onSharedPreferenceChanged
	 * and refresh do nothing.
	 */
	private boolean mSurfaceReady = false;

	/**
	 * False until one preference pass has reached mParams.update; while false, every pass forces a
	 * full scene refresh.
	 */
	private boolean mPrefsInit = false;
	private boolean mStandardRender = true;
	private PixelBuffer mPixelBuffer = null;
	Object ssLock = new Object();

	public JokoRenderer(Context context, boolean standardRenderer, int depthBuffer)
	{
		Logger.w(TAG, "Renderer");

		mContext = context;

		mStandardRender = standardRenderer;
		mDepthBuffer = depthBuffer;

		mParams = generateParamsObject();

		scene = generateScene(context, mParams);

		scene.setStandardRenderer(mStandardRender);

		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.LEFT);

		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setTextSize(30);
		textPaint.setAntiAlias(true);
		textPaint.setShadowLayer(3, 0, 0, Color.BLACK);

		if (mStandardRender)
		{
			mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
		}
		else
		{
			mPrefs = context.getSharedPreferences("NON_STANDARD_PREFS", Context.MODE_PRIVATE);
		}

		scene.handleLegacyPrefs(mPrefs);

		// Reset the lockdown flag while change notifications are ignored.
		mPrefs.edit().putBoolean("ignore", true).commit();
		// Each commit notifies listeners separately; while this lockdown write is heard, ignore
		// reads true, so onSharedPreferenceChanged returns before touching mParams, and the next
		// ignore write is skipped by its key check.
		mPrefs.edit().putBoolean("lockdown", false).commit();
		mPrefs.edit().putBoolean("ignore", false).commit();
		if (mStandardRender)
		{
			Logger.i(TAG, " calling onSharedPreferenceChanged from Renderer");
			// Unless onSurfaceChanged has already run, mSurfaceReady is false here and this call
			// returns at its first check.
			onSharedPreferenceChanged(mPrefs, null);
		}
	}
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key)
    {
        Logger.w(TAG, "onSharedPreferenceChanged, key: " + key);

        if (!mSurfaceReady)
        {
            Logger.i(TAG, " no surface, returning");
            return;
        }

        // Example: the first pass after a surface arrives has mPrefsInit false, so force is true
        // whatever the key; later passes on a standard renderer force only if the key is lockdown
        // or mParams.update reports a change.
        boolean force = !mPrefsInit || !mStandardRender;

        // Read fresh on every pass, so clearing lockdown lets the next notification through.
        mLockdown = prefs.getBoolean("lockdown", false);
        if (mLockdown)
        {
            Logger.i(TAG, " mLockdown! ignoring key change: "
                    + key);
            return;
        }

        if (key != null && key.equals("lockdown"))
        {
            force = true;
        }

        mIgnore = prefs.getBoolean("ignore", false);
        if (mIgnore || (key != null && key.equals("ignore")))
        {
            Logger.i(TAG, " ignore! ignoring key change: "
                    + key);
            return;
        }

        boolean keyChanged = mParams.update(mContext, prefs, key, mStandardRender);
        if (!force)
        {
            force = keyChanged;
        }

        mPrefsInit = true;

        refresh(force);
    }

    /**
     * Forwards only when the surface is ready and one preference pass has run, so the scene never
     * refreshes before its params are loaded.
     */
    void refresh(boolean force)
    {
        Logger.w(TAG, "refresh, force: " + force);
        if (mSurfaceReady)
        {
            if (mPrefsInit)
            {
                scene.refresh(force);
            }
        }
    }

    /**
     * Only the horizontal step and offset reach the scene; the y offsets and pixel offsets are
     * dropped.
     */
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                                 float yOffsetStep, int xPixelOffset, int yPixelOffset)
    {
        if (scene != null)
        {
            scene.setXStep(xOffsetStep);
            scene.setXOffset(xOffset);
        }
    }

    public void onTouchEvent(MotionEvent event)
    {
        scene.onTouchEvent(event);
    }

    public void destroyPixelBuffer()
    {
        if (mPixelBuffer != null)
        {
            mPixelBuffer.close();
            mPixelBuffer = null;
        }
    }

    /**
     * The PixelBuffer is built on the first call with that call's width and height and reused
     * afterwards; destroyPixelBuffer drops it so the next call builds a new one. The passed prefs,
     * not mPrefs, drive the preference pass that runs before the bitmap is read.
     */
    public Bitmap renderTo(SharedPreferences prefs, int width, int height, String path,
                           boolean layoutPreview)
    {
        Logger.w(TAG, "renderTo");

        if (mPixelBuffer == null)
        {
            mPixelBuffer = new PixelBuffer(width, height, mDepthBuffer);
            mPixelBuffer.setRenderer(this);
        }

        Logger.i(TAG, " calling onSharedPreferenceChanged from renderTo");
        onSharedPreferenceChanged(prefs, null);

        return mPixelBuffer.getBitmap();
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config)
    {
        Logger.w(TAG, "onSurfaceCreated");
        scene.onSurfaceCreated(unused, config);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height)
    {
        Logger.w(TAG, "onSurfaceChanged");

        Logger.i("TAG", " onSurfaceChanged - surfaceW: " + surfaceW);
        Logger.i("TAG", " onSurfaceChanged - width: " + width);

        // mWidth and mHeight start at 0, so the first non-empty size always gets through. A repeat
        // of the same size skips the scene resize and the preference reload, unless release has
        // run since: a recreated surface needs both.
        if (mSurfaceReady && width == mWidth && height == mHeight)
            return;

        mWidth = width;
        mHeight = height;

        if (scene != null)
        {
            mSurfaceReady = true;
            scene.onSurfaceChanged(unused, width, height);

            if (mPrefs != null)
            {
                // Registered here rather than in the constructor, so preference changes reach the
                // scene only once it has a surface. An off-screen renderer doesn't listen: it would
                // hear its own writes on the main thread while its render thread draws.
                if (mStandardRender)
                    mPrefs.registerOnSharedPreferenceChangeListener(this);
                Logger.i(TAG, " calling onSharedPreferenceChanged from onSurfaceCreated");
                onSharedPreferenceChanged(mPrefs, null);
            }
        }
    }

    /**
     * Set after the first failing frame, so a scene that keeps throwing logs one error rather than
     * one per frame.
     */
    private boolean mErrorLogged;

    @Override
    public void onDrawFrame(GL10 unused)
    {
        if (scene != null)
        {
            // Exceptions from the scene are swallowed so the render loop keeps running.
            try
            {
                scene.onDrawFrame(unused);
            } catch (Exception ex)
            {
				if (!mErrorLogged)
				{
					mErrorLogged = true;
					Log.e(TAG, "onDrawFrame failed!", ex);
				}
			}

            if (!mStandardRender)
            {
                Logger.i("backgroundLoad", "drawing all done");
            }
        }
    }

    /**
     * Clearing mSurfaceReady makes the next onSurfaceChanged run in full even at an unchanged
     * size, and stops preference passes until then.
     */
    public void release()
    {
        if (mPrefs != null)
        {
            mPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        if (scene != null)
            scene.release();

        mSurfaceReady = false;
    }

    public abstract IParams generateParamsObject();

    public abstract IScene generateScene(Context c, IParams params);

    public void onCommand(String action, int x, int y, int z)
    {
        scene.onCommand(action, x, y, z);
    }

    public void onSurfaceDestroyed()
    {
        release();
    }

    public void onVisibilityChanged(boolean visible)
    {
        if (scene != null)
        {
            scene.onVisibilityChanged(visible);
        }
    }
}
