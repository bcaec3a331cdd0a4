/*
 * Drives an OpenGL ES 2.0 live-wallpaper scene whose models are grouped into sprite batches,
 * updated each frame and drawn in sorted batch order. refresh rebuilds or re-sizes the scene under
 * the models lock while initialized is false, and onSurfaceChanged sets scene units and an
 * orthographic projection before calling it. onDrawFrame eases the horizontal offset toward its
 * target, advances physics, clears the surface and draws each batch. Offsets come from setXOffset,
 * or from simulated swipes in onTouchEvent until setXOffset sees a value other than 0, 0.5 or 1.
 * Taps are mapped into scene units and hit-tested against touchModels, and subclasses supply the
 * shader manager and scene content through the protected hooks.
 */
package com.allarix.wp.lib.gl;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;

import com.allarix.wp.color.ColorManager;
import com.allarix.wp.shader.BatchId;
import com.allarix.wp.shader.ShaderManagerBase;
import com.allarix.wp.shader.SpriteBatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class SceneBase implements IScene {
	
	protected static final String TAG = "Scene";
	public static final boolean DEBUG_MODE = false;
	
	/**
	 * Set in setupScreenSizes as the larger scene side divided by mSize.
	 */
	protected float mPpu;
	
	public int mCanvasWidth;
	public int mCanvasHeight;
	protected float mCanvasRatio;
	
	public float mHalfWidth;
	public float mHalfHeight;
	/**
	 * Visible scene size in scene units: the longer side is mSize and the shorter one follows the
	 * canvas aspect ratio.
	 */
	public float mWidth;
	public float mHeight;
	
	/**
	 * Fraction of the remaining gap that mCurXOffset closes on each frame in onDrawFrame.
	 */
	private float mPanFactor = 0.05f;
	/**
	 * Re-read on every refresh; it sets the snap step for simulated swipes.
	 */
	private int mNumSimScreens;
	private boolean mTwoPass;
	/**
	 * Half-step shift that setXStep sets when the step implies an even number of screens; it feeds
	 * mTotalShift.
	 */
	protected float mXShiftEven;
	
	float mCameraZoom = 1;
	protected ArrayList<Model> models = new ArrayList<Model>();
	protected ArrayList<Model> touchModels = new ArrayList<Model>();
	private boolean needTextureClear;
	protected boolean mScreenshotMode = false;
	public Context context = null;
	public IParams mParamsObj = null;
	public Random rand = new Random();
	public float maxOffset = 0.1f;
	
	/**
	 * Orders batches by pass, ascending. Within a pass, larger depth comes first, except in pass
	 * 1, where smaller depth comes first, and remaining ties fall back to hash codes. Example:
	 * depths 0.4 and 0.1 sort 0.4 then 0.1 in pass 0, but 0.1 then 0.4 in pass 1.
	 */
	private Comparator<SpriteBatch> mBatchComparator = new Comparator<SpriteBatch>() {

		@Override
		public int compare(SpriteBatch lhs, SpriteBatch rhs) {
			int cmp;
			int lPass = lhs.getBatchId().pass;
			int rPass = rhs.getBatchId().pass;
			
			cmp = ((Integer)lPass).compareTo(rPass);
			if (cmp == 0) {
				cmp = -((Float)lhs.getDepth()).compareTo(rhs.getDepth());
				if (lPass == 1) {
					cmp = -cmp;
				}
			}
			if (cmp == 0) {
				cmp = ((Integer)lhs.hashCode()).compareTo(rhs.hashCode());
			}
			return cmp;
		}
	};
	
	ArrayList<SpriteBatch> mBatchList = new ArrayList<SpriteBatch>();
	
	protected ColorManager mColorManager = new ColorManager();

	SpriteBatch mCurrentBatch = null;
	
	protected boolean shadersNeedRefresh = false;

	/**
	 * Each layer has a parallax value given in its constant, but its depth comes from its
	 * declaration position, not from that value.
	 */
	enum Layer {
		Back(0),
		Stars(1),
		Moon(2),
		Clouds(3),
		Mountain1(4),
		Mountain2(5),
		Water(7),
		Hills(10),
		Debug(0);
		
		float parallax = 0;
		
		Layer(float parallax) {
			this.parallax = parallax;
		}
		
		/**
		 * Ordinal times 0.1, so Back is 0, Water 0.6, Hills 0.7 and Debug 0.8, even though Debug
		 * has the same parallax as Back.
		 */
		float getDepth() {
			return (ordinal() * 0.1f);
		}
	}
	
	//----------------------------------------
	
	final float eyeX = 0.0f;
    final float eyeY = 0.0f;
    final float eyeZ = 5.0f;

    final float lookX = 0.0f;
    final float lookY = 0.0f;
    final float lookZ = -5.0f;

    final float upX = 0.0f;
    final float upY = 1.0f;
    final float upZ = 0.0f;

	//------------------------------------------

	public float mSize = 100;
	/**
	 * Equals mSize unless setupScreenSizes narrows it for a wide canvas under the non-standard
	 * renderer.
	 */
	public float mSizeH = mSize;
	boolean initialized = false;
	
	//----------------------------------------
	
	final boolean fps = false;
	private long frameTimeSumNano;
	long frameStartTime = System.nanoTime();
	int frameCount = 0;
	int frameCountMax = 60;
	double timeDiffSumNano = 0;
	
	//----
	
	public long mLastTime = 0;
	long lastTime = 0;
	int week = 0;
	
	//----
	
	public long mCurrentTime = System.currentTimeMillis();

	float lastX = -1000;
	float lastY = -1000;
	float startX = -1000;
	float startY = -1000;
	boolean isTouching = false;
	boolean allowTouch = false;

	/**
	 * getShaderManager is called here, so an override runs before the subclass's own field
	 * initializers and cannot rely on them.
	 */
	public SceneBase(Context context, IParams params) {

		this.context = context;
		mParamsObj = params;
		
		Logger.setDebugMode(DEBUG_MODE);
		
		mTextureManager = new TextureManagerBase(context);
		mShaderManager = getShaderManager(context);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	@Override
	public void refresh(boolean newData) {
		// While this is false, onDrawFrame returns early, so no frame draws a half-rebuilt scene.
		// The models lock is the same one onDrawFrame holds while drawing; the batches are sorted
		// under it too, as a refresh from another thread clears and refills them.
		initialized = false;
		mNumSimScreens = getSimulatedHomeScreens();
		mTwoPass = useTwoPassRendering();
		// Resetting these restarts detection of real launcher scrolling and the 10-move threshold
		// for simulated swipes.
		mScrollingWorking = false;
		fakeScrollCount = 0;
		synchronized (models) {
			if (newData) {
				onNewScene();
				// The flag is read and cleared by refreshShaders on the next frame that gets past
				// the initialized check.
				shadersNeedRefresh = true;
			}
			// Sizes are refreshed on every call, so a surface change alone still re-sizes the
			// existing models.
			resetHeights();
			refreshTotalShift();
			onPostRefresh();
			sortBatches();
		}
		initialized = true;
	}
	
	private void sortBatches() {
		// Locks mBatchList as well, nested inside the models lock that refresh holds.
		synchronized (mBatchList) {
			if (Logger.DEBUG_MODE) {
				Log.i(TAG, "QQQ *** pre sort");
				for (SpriteBatch b : mBatchList) {
					Log.i(TAG, "QQQ  batch: " + b.id);
					Log.i(TAG, "QQQ   mCurrentBatch.pass: " + b.getBatchId().pass);
					Log.i(TAG, "QQQ   mCurrentBatch.getDepth: " + b.getDepth());
					Log.i(TAG, "QQQ   mCurrentBatch.textureResId: " + b.getBatchId().textureResId);
				}
			}
			Collections.sort(mBatchList, mBatchComparator);
			if (Logger.DEBUG_MODE) {
				Log.i(TAG, "QQQ *** post sort");
				for (SpriteBatch b : mBatchList) {
					Log.i(TAG, "QQQ  batch: " + b.id);
					Log.i(TAG, "QQQ   mCurrentBatch.pass: " + b.getBatchId().pass);
					Log.i(TAG, "QQQ   mCurrentBatch.getDepth: " + b.getDepth());
					Log.i(TAG, "QQQ   mCurrentBatch.textureResId: " + b.getBatchId().textureResId);
				}
			}
		}
	}

	protected boolean useTwoPassRendering() {
		return false;
	}

	protected void onPostRefresh() {
	}

	//----------------------------------------
	
	protected void requestRefresh() {
		try {
			// Flips TICKLE so the stored value differs on every call, which makes a preference
			// change listener fire. commit writes synchronously, and any exception is ignored.
			boolean tickle = mPrefs.getBoolean("TICKLE", false);
			mPrefs.edit().putBoolean("TICKLE", !tickle).commit();
		} catch (Exception e) {
			
		}
	}
	
	private SharedPreferences mPrefs;
	protected SharedPreferences getPrefs()
	{
		return mPrefs;
	}
	
	//----------------------------------------

	protected void onNewScene() {
		// The texture clear is deferred to onDrawFrame so that it runs on the GL thread. Clearing
		// mCurrentBatch makes the next initAndAdd search the now-empty list instead of appending
		// to a batch from the old scene.
		needTextureClear = true;
		models.clear();
		touchModels.clear();
		mCurrentBatch = null;
		mBatchList.clear();
	}

	protected void resetHeights() {
		for (Model model : models) {
			model.onSceneSizeChanged();
		}
	}
	
	protected float mTotalShift;
	
	protected void initAndAdd(Model model) {
		initAndAdd(model, 0);
	}
	
	protected void initAndAdd(Model model, float extraZ) {
		// Depth comes from the layer plus extraZ; for example, Hills with extraZ 0.05 gives 0.75.
		model.z = model.layer.getDepth();
		model.z += extraZ;
		model.initialize();
		models.add(model);

		// Consecutive models with matching batch ids go straight into mCurrentBatch. Otherwise
		// every earlier batch is searched, so models group by id rather than by run, and a new
		// batch is made only when none matches.
		BatchId mbi = model.getBatchId();
		boolean batchMatch = (mCurrentBatch != null ? mCurrentBatch.isBatchMatch(mbi) : false);
		if (!batchMatch) {
			mCurrentBatch = null;
			if (mBatchList.size() != 0) {
				for (SpriteBatch b : mBatchList) {
					if (b.isBatchMatch(mbi)) {
						mCurrentBatch = b;
						break;
					}
				}
			}
			if (mCurrentBatch == null) {
				mCurrentBatch = new SpriteBatch(this, mbi);
				// The id is the batch's list position at creation; sortBatches later reorders the
				// list but keeps the ids.
				mCurrentBatch.id = mBatchList.size();
				Logger.w(TAG, "QQQ batch count: " + mCurrentBatch.id);
				mBatchList.add(mCurrentBatch);
			}
			Logger.i(TAG, "QQQ   model type: " + model.getClass().getSimpleName());
			Logger.i(TAG, "QQQ   mCurrentBatch.pass: " + mCurrentBatch.getBatchId().pass);
			Logger.i(TAG, "QQQ   mCurrentBatch.textureResId: " + mCurrentBatch.getBatchId().textureResId);
		}
		mCurrentBatch.add(model);
		// The model keeps a back link to the batch it joined.
		model.setBatch(mCurrentBatch);
		Logger.w(TAG, "QQQ initAndAdd");
		Logger.i(TAG, "QQQ   model type: " + model.getClass().getSimpleName());
		Logger.i(TAG, "QQQ   mCurrentBatch id: " + mCurrentBatch.id);
		Logger.i(TAG, "QQQ   mCurrentBatch size: " + mCurrentBatch.modelList.size());
	}
	
	void refreshShaders() {
		if (shadersNeedRefresh) {
			shadersNeedRefresh = false;
		}
	}
	
	public TextureManagerBase mTextureManager;
	public ShaderManagerBase mShaderManager;
	
	@Override
	public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
		
		// Use culling to remove back faces.
		if (doFaceCull()) {
			GLES20.glEnable(GLES20.GL_CULL_FACE);
		}
		
		if (doDepthTest()) {
			// Enable depth testing
			GLES20.glDepthFunc(GLES20.GL_LEQUAL);
	        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		}
		
		GLES20.glEnable(GLES20.GL_TEXTURE_2D);
		
		// Enable blending for combining colors when drawing
		GLES20.glEnable(GLES20.GL_BLEND);
		
		// Uses ONE for premultiplied-alpha sources and SRC_ALPHA otherwise; both use
		// ONE_MINUS_SRC_ALPHA for the destination.
		setBlendMode();

		// Set the view matrix.
		Matrix.setLookAtM(mViewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY, lookZ, upX, upY, upZ);
        
        // A new surface comes with a new GL context, so the shaders are flagged again.
        shadersNeedRefresh = true;
	}
	
	protected boolean doFaceCull() {
		return false;
	}

	protected boolean doDepthTest() {
		return false;
	}

	//----------------------------------------
	
	public void handleLegacyPrefs(SharedPreferences prefs) {
		
	}

	private void setBlendMode() {
		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glEnable(GLES20.GL_BLEND);
		if (getPreMultipliedBlendMode()) {
			GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		}
		else {
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
	// override this if desired
	protected boolean getPreMultipliedBlendMode() {
		return true;
	}

	@Override
	public void onSurfaceChanged(GL10 glUnused, int width, int height) {
		mCanvasWidth = width;
		mCanvasHeight = height;
		// Set the OpenGL viewport to the same size as the surface.
		GLES20.glViewport(0, 0, width, height);
		// Width over height; for example, 1080x1920 gives 0.5625, which makes setupScreenSizes
		// size for portrait.
		mCanvasRatio = (float) width / height;

		setupScreenSizes();

		onSurfaceChangedCustom();

		// Passing false keeps the models and batches and only re-sizes them for the new canvas.
		refresh(false);
	}
	
	protected void onSurfaceChangedCustom() {
		onSurfaceChangedOrtho();
	}
	
    /**
     * Centred on the origin, spanning mWidth by mHeight times mCameraZoom. The non-standard
     * renderer swaps top and bottom, which flips y. Near 1 and far 10, with the eye at z 5 looking
     * down -z, keep only models between z 4 and z -5.
     */
    protected void onSurfaceChangedOrtho() {
	    mHalfWidth = mWidth * 0.5f;
		mHalfHeight = mHeight * 0.5f;

		float left = -mHalfWidth;
		float right = mHalfWidth;
		float top = mHalfHeight;
		float bottom = -mHalfHeight;

		GLES20.glDisable(GLES20.GL_CULL_FACE);
		if (mStandard) {
			Matrix.orthoM(mProjectionMatrix, 0, mCameraZoom * left, mCameraZoom * right, mCameraZoom * bottom, mCameraZoom * top, 1, 10.0f);
		}
		else {
			Matrix.orthoM(mProjectionMatrix, 0, mCameraZoom * left, mCameraZoom * right, mCameraZoom * top, mCameraZoom * bottom, 1, 10.0f);
		}
	}

	/**
	 * Pins the longer side to mSize. Portrait 1080x1920 gives mWidth 56.25 and mHeight 100, and
	 * landscape 1920x1080 gives 100 and 56.25. Under the non-standard renderer, a ratio of 2.5
	 * sets mSizeH to 100.
	 */
	protected void setupScreenSizes() {
		mSize = 100;
		mSizeH = mSize;
		if (mCanvasRatio < 1) {
			mWidth = mSize * mCanvasRatio;
			mHeight = mSize;
		}
		else {
			mWidth = mSize;
			mHeight = mSize / mCanvasRatio;
			if (mCanvasRatio > 2 && !mStandard) {
				mSizeH = 2.5f * mSize / mCanvasRatio;
			}
		}
		
		// Both branches leave the larger side equal to mSize, so this comes out as 1.
		mPpu = Math.max(mWidth,mHeight) / mSize;
	}

	@Override
	public void onDrawFrame(GL10 glUnused) {
		frameStartTime = System.nanoTime();
		// Runs before the initialized check, so a clear requested by onNewScene happens on the GL
		// thread even while a refresh is under way.
		if (needTextureClear) {
			mTextureManager.clear();
			needTextureClear = false;
		}
		if (!initialized) return;
		synchronized (models) {
			refreshShaders();
			
			if (scrollSwipe) {
				// Each frame closes mPanFactor of the gap; with 0.05, moving from 0.5 toward 1
				// gives 0.525, then about 0.549. Easing stops once the gap is within 0.005 and
				// leaves the offset there.
				if (Math.abs(mCurXOffset - mTargetXOffset) > 0.005) {
					mCurXOffset += (mTargetXOffset - mCurXOffset) * mPanFactor;
					onOffsetsChanged(mCurXOffset);
				}
			}
			// Screenshot mode skips every model update, so each frame redraws a frozen scene.
			if (!mScreenshotMode) {
				// advance the simulation
				updatePhysics();
			}

			// Clear the rendering surface.
			glClear();
	        
	        // Reset before onFrameStart, so any change made to the view matrix in that hook or
	        // while drawing lasts only for the current frame.
	        Matrix.setLookAtM(mViewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY, lookZ, upX, upY, upZ);

			onFrameStart();
			// Pass-0 batches sort first and draw with blending off; later passes turn it back on.
			// The last batch's blend state carries into the next frame.
			if (mTwoPass) {
				for (int i = 0; i < mBatchList.size(); i++) {
					SpriteBatch sb = mBatchList.get(i);
					if (sb.getBatchId().pass == 0) {
						GLES20.glDisable(GLES20.GL_BLEND);
					}
					else {
						GLES20.glEnable(GLES20.GL_BLEND);
					}
					sb.draw();
				}
			}
			else {
				for (int i = 0; i < mBatchList.size(); i++) {
					SpriteBatch sb = mBatchList.get(i);
					sb.draw();
				}
			}
		}
	}
	
	protected void onFrameStart() {
		
	}

	//---------------------------------------------
	
	public void glClear() {
        // The clear color is re-sent only when the params object reports that it changed.
        if (mParamsObj.needClearColorRefresh())
        {
            GLES20.glClearColor(mParamsObj.mClearColor[0], mParamsObj.mClearColor[1], mParamsObj.mClearColor[2], mParamsObj.mClearColor[3]);
        }
        
        int mask = GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT;
        if (Util.getCoverageAA()) {
        	// GL_COVERAGE_BUFFER_BIT_NV
        	mask |= 0x8000;
        }
		GLES20.glClear(mask);
	}

	//----------------------------------------
	
	public void updatePhysics() {
		long time = SystemClock.uptimeMillis();
		// On the first frame lastTime is 0, so diff is the whole uptime; the 100 ms cap keeps that
		// frame and any long pause to one capped step.
		long diff = time - lastTime;
		lastTime = time;
		if (diff > 100) {
			diff = 100;
		}
		// The base hook gives 0.016 per millisecond, so 16 ms becomes 0.256 and the 100 ms cap
		// becomes 1.6.
		float dtime = onPhysicsUpdate(diff);
		
		onUpdate(dtime);

		int len = models.size();
		for (int i = 0; i < len; i++) {
			Model m = models.get(i);
			m.doUpdate(dtime);
		}
	}

	protected void onUpdate(float dtime) {
		
	}

	protected float onPhysicsUpdate(long diff) {
		// convert from 60fps base
		return 0.016f * diff;
	}
	
	@Override
	public void onCommand(String action, final int x, final int y, int z) {
		detectModelTouchFromCommand(action, x, y);
	}
	
	/**
	 * Simulated offset in 0..1 that swipes move and snap; setXOffsetImpl also writes it, so the
	 * next swipe starts from the current target.
	 */
	private float screen_x;
	private float tw_fx;
	private float tw_sign;
	
	private float tw_oldx;
	int fakeScrollCount = 0;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs only while simulated scrolling is enabled and setXOffset has not yet seen a real
        // offset.
        if (mUserSimScrolling && !mScrollingWorking) {
	        if (allowFakeScrolling() && event.getPointerCount() >= 1) {
	        	// Three screens give 0.5. One screen (or none) is guarded to 1, so the division
	        	// never hits zero.
	        	float xstep = 1 / (float) Math.max(mNumSimScreens - 1, 1);
	        	float touchX = event.getX(0);
	        	float x;
		        switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		            	tw_fx = touchX;
		            	tw_oldx = tw_fx;
		                return true;
		            case MotionEvent.ACTION_UP:
		            	// snap to a whole screen in the swipe direction
		            	tw_sign = Math.signum(touchX - tw_fx);
		            	if (tw_sign > 0) {
		            		// A swipe to the right floors and a swipe to the left ceils. With a
		            		// step of 1/2 (three screens) and screen_x at 0.45, these give 0 and 0.5.
		            		x = (float) (Math.floor(screen_x / xstep) * xstep);
		            	}
		            	else {
		            		x = (float) (Math.ceil(screen_x / xstep) * xstep);
		            	}
		            	break;
		            case MotionEvent.ACTION_MOVE : {
						// Dragging 108 px right on a 1080 px canvas gives fx 0.1 and moves
						// screen_x from 0.5 to 0.45; a drag of the full width shifts one step,
						// against the drag direction.
						float fx = (touchX - tw_oldx) / mCanvasWidth;
		         	    x = screen_x - fx * xstep;
		         	    tw_oldx = touchX;
		         	    fakeScrollCount++;
		                break;
		            }
		            // Other actions change nothing but are still consumed.
		            default:
		            	return true;
		        }
		        
		        x = Util.clamp(x, 0, 1);
		        screen_x = x;
		        // The first 10 move events only update screen_x, and after that the offset is
		        // applied with a pan factor of 0.1. Only refresh resets the count.
		        if (fakeScrollCount > 10) {
		        	mPanFactor = 0.1f;
					setXStep(xstep);
			        setXOffsetImpl(x);
		        }
	        }
        }
    	
        return true;
    }

    /**
     * Number of home screens simulated by fake scrolling.
     */
    protected int getSimulatedHomeScreens() {
      return 3;
    }

    /**
     * Overriding to return false prevents fake scrolling.
     */
    protected boolean allowFakeScrolling() {
      return true;
    }

    /**
     * Overriding to return false prevents touches.
     */
    protected boolean allowTouch() {
      return true;
    }
    
    //-----------------------------------------------------------

    /**
     * Passes wallpaper tap commands on to the touch detection.
     */
    private void detectModelTouchFromCommand(String action, int x, int y) {
      if (allowTouch()) {
        if (WallpaperManager.COMMAND_TAP.equals(action)) {
          detectTouch(x, y);
        }
      }
    }

    /**
     * Down records the press point. Up counts as a tap only if the finger stayed within 15 px on
     * both axes, so drags are not taken as taps, and nothing happens while there are no touch
     * models.
     */
    public void detectModelTouchFromEvent(int eventAction, float x, float y) {
	      if (allowTouch()) {
		      if (touchModels.size() > 0) {
		        	if (eventAction == MotionEvent.ACTION_DOWN) {
		        		mTouchDown.set(x, y);
		        	}
		        	else if (eventAction == MotionEvent.ACTION_UP) {
		        		if (!(Math.abs(x - mTouchDown.x) > 15 ||
		        			  Math.abs(y - mTouchDown.y) > 15)) {
			                detectTouch(x, y);
		        		}
		        	}
		        }
	      }
    }

    PointF mTouchDown = new PointF();

    public void detectTouch(float x, float y) {

		// Converts pixels to scene units with the origin at the centre and y pointing up. On
		// 1080x1920 with mWidth 56.25, a tap at (810, 480) gives mx 14.0625 and my 25.
		float mx = ((x / mCanvasWidth) - 0.5f) * mWidth;
		float my = -((y / mCanvasHeight) - 0.5f) * mHeight;

		Logger.i("TOUCH", "" + mx + " " + my);
		Logger.i("TOUCH", "" + mTouchDown.x + " " + mTouchDown.y);
		for (Model model : touchModels) {
			Logger.i("TOUCH", " " + model.mCurX + " " + model.y);
			// dx and dy are both negative only inside the model's half-size box around (mCurX, y);
			// the first such model in list order takes the hit.
			float dx = Math.abs(mx - model.mCurX) - Math.abs(model.sx * 0.5f);
			float dy = Math.abs(my - model.y) - Math.abs(model.sy * 0.5f);
			Logger.i("TOUCH", " " + dx + " " + dy);
			if (dx < 0 && dy < 0) {
				hitDetected(model);
				break;
			}
		}
	}

	protected void hitDetected(Model model) {
		// The model's own handler goes first, and the scene hook runs only if it returns false.
		if (!model.onHitDetected()) {
			onHitDetected(model);
		}
	}

	protected void onHitDetected(Model model) {
	}

	@Override
	public void onVisibilityChanged(final boolean visible) {
	}
	
	@Override
	public void release() {
    	onRelease();
    }

	protected void onRelease() {
		
	}

	private boolean scrollSwipe = true;
	public void setScrollSwipe(boolean scrollSwipe) {
		this.scrollSwipe = scrollSwipe;
	}
	
	public float mCurXOffset = 0.5f;
	public float mTargetXOffset = 0.5f;
	private boolean mUserSimScrolling;

	protected void setPanFactor(float factor) {
		mOriginalPanFactor = factor;
		mPanFactor = factor;
	}
	
    @Override
    public void setXOffset(float xOffset) {
    	// The exact values 0, 0.5 and 1 do not count as proof that the launcher scrolls. Any other
    	// value marks scrolling as working, which stops simulated swipes and restores the pan
    	// factor from setPanFactor.
    	if (!mScrollingWorking && (
    			xOffset != 0 && 
    			xOffset != 0.5f && 
    			xOffset != 1)
    		) {
    		mScrollingWorking = true;
    		mPanFactor = mOriginalPanFactor;
    	}
    	setXOffsetImpl(xOffset);
    }

	private void setXOffsetImpl(float xOffset) {
		if (scrollSwipe) {
			mTargetXOffset = xOffset;
			screen_x = mTargetXOffset;
			// A target already within the easing threshold is applied at once, because onDrawFrame
			// would not move the offset that last bit.
			if (Math.abs(mCurXOffset - mTargetXOffset) <= 0.005) {
				mCurXOffset = mTargetXOffset;
				onOffsetsChanged(mCurXOffset);
			}
		} else {
			// With swipe scrolling off, the view stays centred at 0.5 whatever offset arrives.
			mTargetXOffset = 0.5f;
			mCurXOffset = 0.5f;
			onOffsetsChanged(mCurXOffset);
		}
	}
	
	protected void setSimulatedScrolling(boolean b) {
		mUserSimScrolling = b;
		// Enabling restarts real-scroll detection and centres both offsets without easing.
		if (mUserSimScrolling) {
			mScrollingWorking = false;
			screen_x = 0.5f;
			mTargetXOffset = 0.5f;
			mCurXOffset = mTargetXOffset;
		}
	}

	private boolean mScrollingWorking = false;
	public void onOffsetsChanged(float xOffset) {
	}

	public float[] mModelMatrix = new float[16];
	public float[] mViewMatrix = new float[16];
	public float[] mProjectionMatrix = new float[16];
	public float[] mMVPMatrix = new float[16];
	
	public final float[] mLightPosInModelSpace = new float[] { 0.0f, 0.0f, 5.0f, 1.0f };

	public final float[] mLightPosInWorldSpace = new float[4];

	public final float[] mLightPosInEyeSpace = new float[4];

	protected abstract ShaderManagerBase getShaderManager(Context context);
	
	//--------------------
	
	public boolean mStandard = true;
	/**
	 * The projection and mSizeH pick this up only on the next onSurfaceChanged.
	 */
	public void setStandardRenderer(boolean b) {
		mStandard = b;
		mShaderManager.setStandardRenderer(b);
	}
	
	//-----------------------------------
	
	private float mOriginalPanFactor = 0.05f;
	
	// set only on step change
	private float mCurrentXStep = -1;
	@Override
	public void setXStep(float xStep) {
		// Repeated and negative steps are ignored. numScreens is round(1/xStep) + 1: 0.25 gives 5
		// screens and no shift, 1/3 gives 4 screens and a shift of -1/6, and 0 counts as one
		// screen.
		if (xStep != mCurrentXStep && !(xStep < 0)) {
			mCurrentXStep = xStep;
			int numScreens = 1;
			if (xStep != 0) {
				numScreens = Math.round(1 / xStep) + 1;
			}

			// an even screen count has no middle screen, so shift by half a step
			if (numScreens % 2 == 0) {
				mXShiftEven = -0.5f * xStep;
			}
			else {
				mXShiftEven = 0;
			}
			refreshTotalShift();
		}
	}

	protected float getCenterScreenOffset() {
		return 0;
	}

	protected void refreshTotalShift() {
		// Example: a step of 0.25 with getCenterScreenOffset returning 2 gives 0 + 0.5 = 0.5.
		mTotalShift = mXShiftEven + (mCurrentXStep * getCenterScreenOffset());
	}
}
