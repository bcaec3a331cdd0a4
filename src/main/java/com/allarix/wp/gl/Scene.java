/*
 * Builds and drives a wallpaper scene of shapes read from the settings, with one Shape per stored
 * Sharam plus an optional full-screen overlay used to fade the scene in. onNewScene resets all
 * per-scene state under the models lock and rebuilds the shapes through createSquares and
 * addShape, which register each shape's triangles with the base scene. updatePhysics advances the
 * fade and schedules periodic theme randomization, while onUpdate and onFrameStart pass per-frame
 * work to every shape. Tilt readings arrive through onGravityChanged, scroll offsets through
 * onOffsetsChanged, and tap, drop and edit commands through onCommand; each is pushed to every
 * shape under the same lock.
 */
package com.allarix.wp.gl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.opengl.Matrix;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.allarix.wp.lib.gl.IParams;
import com.allarix.wp.lib.gl.IRandomizeActivity;
import com.allarix.wp.lib.gl.Logger;
import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.settings.MyParams;
import com.allarix.wp.settings.MyPrefEnums;
import com.allarix.wp.settings.RandomThemer;
import com.allarix.wp.settings.RandomizeActivity;
import com.allarix.wp.settings.ThemeManager;
import com.allarix.wp.shader.ShaderManager;
import com.allarix.wp.shader.ShaderManagerBase;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.opengles.GL10;

// Main scene code
public class Scene extends SceneBase implements GravityManager.GravityListener {

	
	/**
	 * Vertical shift of odd hex-grid columns, subtracted from the touch y in processTouchEvent.
	 */
	public double hdy = 0;
	public double distx = 0;
	public double disty = 0;
	
	/**
	 * The surface size defaults are replaced by the base scene's mWidth and mHeight in onNewScene;
	 * the touch divisors and offsets convert touch units into grid cells in processTouchEvent.
	 */
	float surfaceW = 480, surfaceH = 850, 
			offsetX, offsetY,
			mTouchDivisorX, mTouchDivisorY, mTouchOffsetX, mTouchOffsetY;
	
	/**
	 * Grid dimensions used to turn a touched cell into an index, for example column 3, row 11
	 * gives 3 + 10 * 11 = 113.
	 */
	int numX = 10, numY = 16, numSquares = numX*numY;
	/**
	 * Wall-clock millis when the next theme randomization is due; 0 means none is scheduled yet,
	 * so the first due check only schedules one.
	 */
	public long mNextRefreshTime = 0;
	
	public Scene(Context con, IParams params) {
		super(con, params);

		// The cast requires the params to be MyParams; any other IParams implementation throws
		// ClassCastException here.
		mParams = (MyParams) params;
		
		mGravityManager = new GravityManager(con);
		
		mBitmapManager = new BitmapManager(con);
	}

	@Override
	protected boolean getPreMultipliedBlendMode() {
		return false;
	}

	@Override
	protected void onNewScene() {
		super.onNewScene();
		
		setPanFactor(0.5f);
		setSimulatedScrolling(mParams.mForceSimulatedScrolling);
		
		// The whole reset runs under the models lock that every shape loop in this class also
		// takes, so those loops never see a half-rebuilt list.
		synchronized(models) {
			// Reads the persisted due time so the refresh interval carries over when the scene is
			// rebuilt.
			mNextRefreshTime = IRandomizeActivity.getNextRefreshTime(getPrefs());
			// Cleared so the next onDrawFrame calls onVisibilityChanged(true), which restarts the
			// gravity listener stopped just below.
			mFirstShown = false;
			mShapes.clear();
			mOverlay.clear();
			mGravityManager.stop();
			mGravityManager.setListener(null);
			mEventQueue.clear();
			mBitmapManager.clear();
			
			surfaceW = mWidth;
			surfaceH = mHeight;
			
			// Homogeneous light point (w = 1) at z = 1.
			mLightPosInModelSpace = new float[]{mLightX, mLightY, 1, 1};
			// Tilt only applies when an amount is set and the scene is in standard orientation.
			mUseGravity = mParams.mTiltAmount > 0 && mStandard;
			
			Logger.e("TEST", "  surfaceW "+surfaceW);
			Logger.e("TEST", "  surfaceH "+surfaceH);
			Logger.e("TEST", "  numX "+numX);
			Logger.e("TEST", "  numY "+numY);
			Logger.e("TEST", "  offsetX "+offsetX);
			Logger.e("TEST", "  offsetY "+offsetY);
			Logger.e("TEST", "  mTouchDivisorX "+mTouchDivisorX);
			Logger.e("TEST", "  mTouchDivisorY "+mTouchDivisorY);
			
			// Must run before the fade check because createSquares decides mShouldFadeIn and adds
			// the overlay.
			createSquares();
			
			// Fading starts fully covered: the amount climbs from 0 while the overlay alpha is 1 -
			// amount, so the overlay fades out.
			if (mShouldFadeIn) {
				for (Shape shape : mOverlay) {
					shape.setManualShow(true);
				}
				
				mFadeAmount = 0;
				mFadeDir = 1;
			}
			else {
				// No overlay exists in this case, and a zero direction makes updatePhysics skip
				// the fade step entirely.
				mFadeAmount = 1;
				mFadeDir = 0;
			}
			
		}
		
	}

	public static final double SIN60 = 0.866025404;
	public static final double COS60 = 0.5;
	
	public static final int MAX_COLORS = 3;
	
	public static final int SHAPE_TYPE_0_TRIANGLE = 0;
	public static final int SHAPE_TYPE_1_SQUARE = 1;
	public static final int SHAPE_TYPE_2_HEXAGON = 2;
	public static final int SHAPE_TYPE_3_CIRCGRID = 3;
	public static final int SHAPE_TYPE_4_CIRCHEX = 4;
	public static final int SHAPE_TYPE_5_VBARS = 5;
	public static final int SHAPE_TYPE_6_HBARS = 6;

	private IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

	private boolean mFirstShown;

	/**
	 * Drained by processEvents; the concurrent queue lets other threads add events without the
	 * models lock.
	 */
	protected ConcurrentLinkedQueue<TouchEvent> mEventQueue = new ConcurrentLinkedQueue<TouchEvent>();
	
	private GravityManager mGravityManager;
	
	private boolean mDropFlattens;
	private boolean mTapFlattens;
	private boolean mShouldFadeIn;
	private float mFadeAmount;
	private float mFadeDir = 0;

	/**
	 * Overlay shapes are also in mShapes, so they get the same updates as regular shapes.
	 */
	private ArrayList<Shape> mOverlay = new ArrayList<Shape>();

	/**
	 * Read pairwise by index, these give the four unit steps (0,1), (1,0), (0,-1) and (-1,0).
	 */
	final int[] partnerOffsetX = new int[]{0, 1, 0, -1};
	final int[] partnerOffsetY = new int[]{1, 0, -1, 0};

	private boolean mUseGravity;
	/**
	 * Tilt values normalized to the range -1 to 1 by onGravityChanged.
	 */
	private float mRoll;
	private float mPitch;
	public MyParams mParams;
	boolean moving = false;
	private float mShiftOffsetX = 0;

	private ArrayList<Shape> mShapes = new ArrayList<Shape>();
	private float mLightX;
	private float mLightY;
	public float[] mLightPosInModelSpace;

	public BitmapManager mBitmapManager;
	/**
	 * Selected shape id; -1 means nothing is selected and edit mode is off.
	 */
	private int mIndex = -1;
	private boolean editMode;

	BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
		}
	};
	
	/**
	 * Builds a frustum whose short side spans -1 to 1, scaled by 0.45. For example, ratio 0.5
	 * gives x from -0.5 to 0.5 and y from -1 to 1, which become ±0.225 and ±0.45, with near 1 and
	 * far 200.
	 */
	@Override
	protected void onSurfaceChangedCustom() {
		float ratio = mCanvasRatio;
		
		// this projection matrix is applied to object coordinates
		// in the onDrawFrame() method
		float scale = 0.45f;
		
		float xs = -1;
		float xe = 1;
		float ys = -1;
		float ye = 1;
		
		if (ratio < 1) {
			xs  = -ratio;
			xe = ratio;
		}
		else {
			ys = -1 / ratio;
			ye = 1 / ratio;
		}
		
		if (scale != 1.0f) {
			xs *= scale;
			ys *= scale;
			xe *= scale;
			ye *= scale;
		}
		
		Matrix.frustumM(mProjectionMatrix, 0, xs, xe, ys, ye, 1, 200);
		
		// Non-standard mode overwrites the matrix with top and bottom swapped, flipping the image
		// vertically.
		if (!mStandard) {
			Matrix.frustumM(mProjectionMatrix, 0, xs, xe, ye, ys, 1, 200);
		}

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        
        int orientation = display.getRotation();

        synchronized(models) {
        	for (int i = 0; i < mShapes.size(); i++) {
        		// Each shape is told whether the canvas is portrait, meaning narrower than it is
        		// tall.
        		mShapes.get(i).onOrientationChanged(ratio < 1);
        	}
        }
        
        // Passes the display rotation so the gravity manager can interpret sensor axes for the
        // current orientation.
        mGravityManager.setOrientation(orientation);
	}
	

	
	/**
	 * Shapes get ids 0, 1, 2 in list order, and the overlay takes the next id after the last
	 * stored shape.
	 */
	private void createSquares() {
		
		mTapFlattens = mParams.getBoolean(MyPrefEnums.PrefEnum.SHARED_PREFS_TAP_FLATTENS);
		mDropFlattens = mParams.getBoolean(MyPrefEnums.PrefEnum.SHARED_PREFS_DROP_FLATTENS);

		int count = 0;
		
		for (Sharam sharam: mParams.mSharams) {
			addShape(count, sharam);
			
			count++;
		}
		
		mShouldFadeIn = IRandomizeActivity.shouldFadeIn(context);
		
		if (mShouldFadeIn) {
			addShape(count, null);
		}
		
		// Applies the current selection and edit mode to the newly built shapes.
		setSelection();
	}
	
	
	
	/**
	 * A null sharam means the fade overlay. The overlay gets zero position and rotation offsets,
	 * and it is always built with the edit flag set, as are all shapes while editing.
	 */
	protected void addShape(int count, Sharam sharam) {

		float yOff, xOff, rotateOff;
		boolean isOverlay;

		yOff = Util.getRand(1);
		xOff = Util.getRand(1);
		rotateOff = Util.getRand(1);
		
		isOverlay = sharam == null;	
		if (isOverlay) {
			sharam = Sharam.makeOverlay();
			yOff = xOff = rotateOff = 0;
		}
		
		Shape.OffsetInfo oi = new Shape.OffsetInfo();
		oi.xOff = xOff;
		oi.yOff = yOff;
		oi.rotateOff = rotateOff;
		
		Shape shape = new Shape(this, sharam, count, editMode || isOverlay, oi);
		
		// Shift and gravity are applied at creation so a new shape matches the current scroll and
		// tilt straight away.
		setShiftForShape(shape);
		
		setGravityForShape(shape);
		
		ArrayList<Triangle> trs = shape.getTris();
		for (int i = 0; i < trs.size(); i++) {
			Triangle tri = trs.get(i);
			// Each triangle is registered with the base scene; the shape keeps the batch of the
			// last triangle.
			initAndAdd(tri);
			shape.mBatch = tri.mBatch;
		}
		
		if (isOverlay) {
			mOverlay.add(shape);
		}
		
		mShapes.add(shape);
	}

	protected void onUpdate(float delta) {
		synchronized(models) {
			for (int i = 0; i < mShapes.size(); i++) {
				mShapes.get(i).onUpdate(delta);
			}
		}
	}

	/**
	 * Each call moves the fade 0.04 toward its end, so a full fade takes about 25 calls. The
	 * amount is clamped to 0 to 1 and the direction then reset, and the overlay is hidden once its
	 * alpha reaches 0.
	 */
	public void updatePhysics() {
		super.updatePhysics();

		if (mFadeDir != 0) {
			mFadeAmount += mFadeDir * 0.04;
			if (mFadeAmount > 1) {
				mFadeAmount = 1;
				mFadeDir = 0;
			}
			else if (mFadeAmount < 0) {
				mFadeAmount = 0;
				mFadeDir = 0;
			}
			
			for (Shape s : mOverlay) {
				float alpha = (1 - mFadeAmount);
				if (alpha != 0) {
					s.setManualShow(true);
					s.setFade(alpha);
				}
				else {
					s.setManualShow(false);
				}
			}
		}
		
		mCurrentTime = System.currentTimeMillis();
		
		
		// An interval of 0 disables automatic randomization.
		if (mParams.mRefreshInterval != 0) {
			long diff = mNextRefreshTime - mCurrentTime;
			if (diff < 0) {
				// With no earlier due time this pass only schedules. Randomization runs on its own
				// thread so the frame loop does not wait for it.
				if (mNextRefreshTime != 0) {
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							RandomizeActivity.randomizeStuff(context, new RandomThemer());
						}
					}).start();
				}
				
				// The next due time is counted from now, not from the missed time, and saved so it
				// survives rebuilds.
				mNextRefreshTime = mCurrentTime + mParams.mRefreshInterval;
				
				IRandomizeActivity.setNextRefreshTime(getPrefs().edit(), mNextRefreshTime, true);
			}
		}
	}

	public void onDrawFrame(GL10 gl) {
		// The first frame after a new scene simulates becoming visible, restarting gravity
		// tracking.
		if (!mFirstShown) {
			onVisibilityChanged(true);
			mFirstShown = true;
		}
		
		super.onDrawFrame(gl);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		int action = event.getAction();

		if (action == MotionEvent.ACTION_DOWN) {
			float x = event.getX();
		}
		// Always reports the event as consumed.
		return true;
	}

	protected void processEvents() {
		TouchEvent event;
		// Handles queued events in arrival order until the queue is empty.
		while ((event = mEventQueue.poll()) != null) {
			processTouchEvent(event);
		}
	}

	/**
	 * Converts pixels to scene units with mPpu, then finds the column, then the row counted from
	 * the top and flipped. For example, with numY 16, a non-hex touch in row band 4 gives yspot 16
	 * - 1 - 4 = 11. In a hex grid, odd columns are offset by -hdy and subtract 2 instead of 1. The
	 * resulting cell index is logged.
	 */
	protected void processTouchEvent(TouchEvent event) {
		Logger.e("TEST", "x: " + event.x + ", y: " + event.y);
		Logger.e("TEST", "  numX: " + numX);
		Logger.e("TEST", "  numY: " + numY);
		Logger.e("TEST", "  mPpu: " + mPpu);

		float ux = (event.x / mPpu);

		int xspot = (int) ((ux - mTouchOffsetX - mShiftOffsetX) / mTouchDivisorX);
		Logger.e("TEST", "  ux: " + ux);
		Logger.e("TEST", "  offsetX: " + offsetX);
		Logger.e("TEST", "  mShiftOffsetX: " + mShiftOffsetX);
		Logger.e("TEST", "  mTouchOffsetX: " + mTouchOffsetX);
		Logger.e("TEST", "  mTouchDivisorX: " + mTouchDivisorX);

		float shiftAmount = 0;
		int shiftCount = 1;

		// odd columns of a hex grid are shifted vertically
		if (mParams.hexGrid && xspot % 2 == 1) {
			shiftAmount = (float) -hdy;
			shiftCount = 2;
		}

		float uy = (event.y / mPpu) + shiftAmount;

		int yspot = numY - shiftCount - (int) ((uy - mTouchOffsetY) / mTouchDivisorY);
		Logger.e("TEST", "  uy: " + uy);
		Logger.e("TEST", "  mTouchOffsetY: " + mTouchOffsetY);
		Logger.e("TEST", "  mTouchDivisorY: " + mTouchDivisorY);

		int index = xspot + numX
				* yspot;

		Logger.e("TEST", "sx: " + xspot + ", sy: "
				+ yspot
				+ ", index: " + index);
	}

	/**
	 * A new scroll offset re-applies the shift to every shape.
	 */
	@Override
	public void onOffsetsChanged(float xOffset) {
		super.onOffsetsChanged(xOffset);
		synchronized (models) {
			for (int i = 0; i < mShapes.size(); i++) {
				setShiftForShape(mShapes.get(i));
			}
		}
	}

	/**
	 * With homescreen scrolling, the window follows the offset, for example offset 0.5 and no
	 * total shift gives (0, 0.5), the same as the fixed case.
	 */
	protected void setShiftForShape(Shape s) {
		if (mParams.mHomescreenScrolling) {
			s.setShift(mCurXOffset - 0.5f - mTotalShift, mCurXOffset - mTotalShift);
		}
		else {
			s.setShift(0, 0.5f);
		}
	}
	
	/**
	 * Errors are swallowed; for example, unregisterReceiver throws IllegalArgumentException for a
	 * receiver that is not registered.
	 */
	private void listenToBattery(boolean useBattery) {
		try {
			if (useBattery) {
				context.registerReceiver(batteryLevelReceiver, batteryLevelFilter);
			} else {
				context.unregisterReceiver(batteryLevelReceiver);
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onRelease() {
		super.onRelease();

		listenToBattery(false);

		mGravityManager.stop();
		mGravityManager.setListener(null);
	}



	
	@Override
	public void handleLegacyPrefs(SharedPreferences prefs) {
		super.handleLegacyPrefs(prefs);

		String prefName = "HANDLED_LEGACY";
		
		boolean handledLegacy = prefs.getBoolean(prefName, false);
		
		if (!handledLegacy) {
			SharedPreferences.Editor editor = prefs.edit();
			
			editor.putBoolean("ignore", true);
			editor.commit();
			
			editor.putBoolean(prefName, true);
			
			ThemeManager.handleLegacyPrefs(prefs);
			
			editor.putBoolean("ignore", false);
			editor.commit();
		}
		
	}

	@Override
	protected ShaderManagerBase getShaderManager(Context context) {
		return new ShaderManager(this, context);
	}

	@Override
	protected boolean doFaceCull() {
		return false;
	}

	@Override
	protected boolean doDepthTest() {
		return true;
	}
	
	@Override
	protected boolean useTwoPassRendering() {
		return true;
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);
		
		// The listener is attached before starting and detached after stopping, and only when
		// gravity is enabled for this scene.
		synchronized (models) {
			if (mUseGravity) {
				if (visible) {
					mGravityManager.setListener(this);
					mGravityManager.start();
				} else {
					mGravityManager.stop();
					mGravityManager.setListener(null);
				}
			}
		}
		
	}

	@Override
	public void onGravityChanged(float roll, float pitch) {
		
		float maxTiltDeg = 45;
		
		mRoll = Util.clamp(roll, -maxTiltDeg, maxTiltDeg) / maxTiltDeg;

		pitch -= 45;
		mPitch = Util.clamp(pitch, -maxTiltDeg, maxTiltDeg) / maxTiltDeg;
		
		synchronized(models) {
			for (int i = 0; i < mShapes.size(); i++) {
				setGravityForShape(mShapes.get(i));
			}
		}
	}

	protected void setGravityForShape(Shape s) {
		s.onGravityChanged(mRoll, mPitch);
	}

	@Override
	public void onCommand(String action, int id, int data1, int data2) {
		if (id > 0) {
			if (
					("android.wallpaper.tap".equals(action) && mTapFlattens)
				||	("android.home.drop".equals(action) && mDropFlattens)
				
				)
			{
				synchronized(models) {
					for (int i = 0; i < mShapes.size(); i++) {
						Shape s = mShapes.get(i);
						s.setTapTarget();
					}
				}
			}
		}
		else if (id == -1) {
			mIndex = data1;
			setSelection();
		}
		else if (id == -2) {
			// mIndex is checked against the list size before searching by shape id.
			if (mIndex < 0 || mIndex >= mShapes.size()) {
				return;
			}
			
			synchronized(models) {
				for (int i = 0; i < mShapes.size(); i++) {
					Shape s = mShapes.get(i);
					if (s.getId() == mIndex) {
						int field = data1;
						float val = (float) data2 / 10000;
						s.setParam(field, val);
					}
				}
			}
		}
	}

	/**
	 * Toggling edit mode requests a full refresh, because shapes take the edit flag when built;
	 * otherwise only the selection flags are updated in place.
	 */
	protected void setSelection() {
		boolean oldEditMode = editMode;
		editMode = mIndex != -1;
		
		if (editMode != oldEditMode) {
			requestRefresh();
		}
		else {
			synchronized(models) {
				for (int i = 0; i < mShapes.size(); i++) {
					Shape s = mShapes.get(i);
					s.setSelected(editMode, s.getId() == mIndex);
				}
			}
		}
	}
	
	@Override
	protected void onFrameStart() {
		super.onFrameStart();

		synchronized(models) {
			for (int i = 0; i < mShapes.size(); i++) {
				mShapes.get(i).onFrameStart();
			}
		}
	}

	@Override
	protected boolean allowFakeScrolling() {
		// Simulated scrolling is turned off while editing.
		return !editMode;
	}

	@Override
	protected float getCenterScreenOffset() {
		return mParams.mCenterScreen;
	}

	@Override
	protected int getSimulatedHomeScreens() {
		return mParams.mNumSimScreens;
	}
}
