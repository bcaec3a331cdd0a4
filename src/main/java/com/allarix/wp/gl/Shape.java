/*
 * Builds one wallpaper shape as a textured quad whose triangles come from a fixed 20-point grid,
 * and drives the per-shape data that FractureShader reads back through the provider interfaces.
 * Sharam values enter through setParam and become scale, position, angle, colour and shader
 * parameters. Gravity, shift and selection calls only raise needCalc or needBaryUpdate.
 * onFrameStart and onUpdate then recompute offsets and refill the four-float bary arrays once per
 * frame. The colour and bary arrays are reused in place, and the batch is told through its
 * set...Changed flags rather than being handed new arrays.
 */
package com.allarix.wp.gl;

import android.graphics.Bitmap;

import com.allarix.wp.lib.gl.ColorScale;
import com.allarix.wp.lib.gl.Logger;
import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.settings.MyPrefEnums;
import com.allarix.wp.shader.BatchId;
import com.allarix.wp.shader.FractureShader;
import com.allarix.wp.shader.ShaderId;

import java.util.ArrayList;
import java.util.HashMap;

public class Shape extends Plane implements FractureShader.IFullModelColorProvider, BitmapManager.BitmapLoadListener,
		FractureShader.IBaryProvider, FractureShader.ITextureProvider {
	/**
	 * Sentinel held in mTapCurrent while no tap animation runs; setTapTarget starts the animation
	 * by moving it to 0.
	 */
	private static final int NO_TAP = -1;

	// vertex index triples into the 20-point grid built in genPositionData
	public static int[] tridefsEdit = new int[] {
		0, 16, 3, 
		19, 3, 16 
	}; 
	
	/**
	 * Square layout of 10 triangles: pairs 0–1, 2–3, 6–7 and 8–9 are the left, top, bottom and
	 * right bands, and pair 4–5 is the inner quad 4,7,12,15, which getOpaque treats as the opaque
	 * body.
	 */
	public static int[] tridefsSquare = new int[] {
		0, 16, 4, 
		12, 4, 16, 
		0, 4, 3, 
		7, 3, 4, 
		4, 12, 7, 
		15, 7, 12, 
		12, 16, 15, 
		19, 15, 16, 
		3, 7, 15, 
		19, 3, 15, 
		}; 
	
	/**
	 * Circle layout of 18 triangles: entries 6–11 fan from point 5 around the octagon
	 * 5,6,9,11,14,13,10,8, which getOpaque treats as the opaque body; the rest fill the corners
	 * and edges between that octagon and the outer square.
	 */
	public static int[] tridefsCirc = new int[] {
		0, 16, 8, 
		10, 8, 16, 
		0, 5, 3, 
		6, 3, 5, 
		0, 8, 5, 
		6, 9, 3, 
		5, 8, 10, 
		5, 10, 13, 
		5, 13, 14, 
		5, 14, 11, 
		5, 11, 9, 
		5, 9, 6, 
		10, 16, 13, 
		19, 11, 14, 
		13, 16, 14, 
		19, 14, 16, 
		3, 9, 11, 
		19, 3, 11,
		}; 
	
	int mNumVerts = 0;
	int mNumPosFloats = 0;
	private int mId;
	private ArrayList<Triangle> mTris = new ArrayList<Triangle>();
	float mColorPerc = 0.0f;
	private float mMaxRoll = 1.0f;
	private boolean mEditMode;
	private float mRoll;
	private float mPitch;
	private float mTiltAmount;
	private float scaleInternal = 100.0f;
	
	Sharam mSharam = null;
	
	/**
	 * Upper bound for getAo's result before mAoRealLightingScaler is applied.
	 */
	float maxAo = 0.15f;
	
	
	boolean mHasColors = false;
	ColorSet mColorSet = null;
	ColorSet mTargetColorSet = null;

	/**
	 * When true, bitmap samples are written straight to currentColor; when false they go to
	 * nextColor. The constructor sets it to the inverse of mScene.mStandard.
	 */
	boolean immediate = true;

	private float mShapeType;
	private float mShadowStrength;

	private ColorScale mShapeColor;
	private float mAlpha;

	private float mParallaxShiftAmount;

	private float mTapVal;

	private float mTapStrength;

	private float mDepthShifted;

	private float mPosZ;

	/**
	 * Set by gravity, shift and selection changes so that calculateOffsets runs at most once per
	 * frame, in onFrameStart.
	 */
	private boolean needCalc;

	private OffsetInfo mOffsetInfo;

	private boolean mIsCircle;

	private int mNumSegsPerSide;

	private int mNumPointsPerSide;

	private int mNumTriangles;

	private int mNumColFloats;
	/**
	 * Single RGBA colour shared by the whole model, refilled in place by refreshColors and
	 * returned as is by getFullModelColorData.
	 */
	private float[] mColData = new float[4];

	private float mShift2;

	float mXOffsetCalculated = 0;
	float mYOffsetCalculated = 0;

	private boolean mSelected;

	private float mObjectLenX;

	private float mObjectLenY;

	float sinTime = 0.0f;

	private float mSelectedColorOffset;

	/**
	 * Layout filled in onUpdate: shape type, selection pulse, combined shadow strength, fade
	 * (currently 1).
	 */
	private float[] mBaryData = new float[4];
	/**
	 * Layout: object length X, object length Y, inverted scale X, inverted scale Y, all produced
	 * by refreshScales.
	 */
	private float[] mBary2Data = new float[4];

	float userScaleX = 1.0f;
	float userScaleY = 1.0f;
	private float mScaleInvertedX;
	private float mScaleInvertedY;
	float userShadowLength = 1.0f;

	private float shapesx;

	private float shapesy;

	private float xOffLerp;

	private float yOffLerp;

	private float rotateOffLerp;

	private boolean needBaryUpdate;

	private float minScale;

	private float maxScale;

	private float mTapTarget = 1;
	private float mTapCurrent = NO_TAP;
	/**
	 * Multiplied into mAlpha in refreshColors; setFade changes it.
	 */
	private float mFadeAmount = 1.0f;

	/**
	 * Edge occlusion from the stored fold angle of edge pa–pb. Angles strictly between 0 and 180
	 * give 1 - ang/180, so 90 degrees gives 0.5 and 0.15 * 0.5 * scaler; a scaler of 0.625 makes
	 * that about 0.047. Missing edges and other angles give 0.
	 */
	protected float getAo(HashMap<String, SideThing> sideMap, Vec pa, Vec pb, boolean flip) {
		float ret = 0.0f;
		float ao = 0.0f;
		SideThing st = getSideThing(sideMap, pa, pb);
		if (st != null) {
			float ang = st.ang;
			if (flip) {
				ang = -ang;
			}
			if (ang > 0.0f && ang < 180.0f) {
				ao = (1.0f - (ang / 180.0f));
			}
			ret = maxAo * ao * mAoRealLightingScaler;
		}
		
		return ret;
	}

	protected Vec sub(Vec va, Vec vb) {
		return new Vec(va.x - vb.x, va.y - vb.y, va.z - vb.z);
	}
	
	/**
	 * Records triangle (pa,pb,pc) against the edge pa–pb. The first call stores the edge direction
	 * and the direction to the third vertex. A later call on the same edge stores the second
	 * direction and computes the fold angle. A third call replaces the second direction and the
	 * angle.
	 */
	protected void putSideThing(HashMap<String, SideThing> sideMap, Vec pa, Vec pb, Vec pc) {
		// Ordering by id keeps vn and va measured from the same endpoint whichever way round the
		// caller passes the edge.
		if (pa.id > pb.id) {
			Vec t = pa;
			pa = pb;
			pb = t;
		}
		SideThing st = getSideThing(sideMap, pa, pb);
		if (st == null) {
			st = new SideThing();
			st.vn = Vec.normalize(sub(pb,pa));
			st.va = Vec.normalize(sub(pc,pa));
			st.ang = 0;
			
			String key = getSideKey(pa,pb);
			sideMap.put(key, st);

		} else {
			st.vb = Vec.normalize(sub(pc,pa));
			st.ang = getSideAngle(st.vn, st.va, st.vb);
		}
	}

	/**
	 * Small 3D vector that also carries a grid id, used for edge keys, and texture-space
	 * percentages copied into triangle texture coordinates.
	 */
	static class Vec {
		public float x, y, z;
		public float xperc, yperc;
		public int id;

		public Vec(float x, float y, float z, int id) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.id = id;
		}

		public Vec(float x, float y, float z) {
			this.x = x;
			this.y = y;
			this.z = z;
		}

		public Vec() {
		}

		public static Vec cross(Vec u, Vec v) {
			return new Vec(u.y * v.z - v.y * u.z,
					-u.x * v.z + v.x * u.z, u.x * v.y - v.x * u.y);
		}

		/**
		 * A zero-length input yields a zero vector with id 0 instead of dividing by zero.
		 */
		public static Vec normalize(Vec u) {
			float len = magnitude(u);
			return len == 0 ? new Vec() : new Vec(u.x/len, u.y/len, u.z/len);
		}

		public static float magnitude(Vec u) {
			return (float) Math.sqrt(Math.pow(u.x, 2) + Math.pow(u.y, 2)
					+ Math.pow(u.z, 2));
		}
		
		public static float dot(Vec u, Vec v) {
			return u.x * v.x + u.y * v.y + u.z * v.z;
		}
		
		@Override
		public String toString() {
			return "<" + x + "," + y + "," + z + ">";
		}

		public float magnitude() {
			return magnitude(this);
		}

		public Vec cross(Vec v) {
			return cross(this, v);
		}
		
		public float dot(Vec v) {
			return dot(this, v);
		}
	}

	/**
	 * Batch key combining quality and shape shader definitions with the shape id, so each shape's
	 * triangles batch separately.
	 */
	public class ShapeBatchId extends BatchId {

		public int shapeId;
		public float depth;
		
		/**
		 * The high-quality definition is chosen only for the non-opaque pass when high quality is
		 * enabled; opaque passes always use the low-quality definition.
		 */
		public ShapeBatchId(FractureShader.ShaderDef shape, boolean opaque) {
			FractureShader.ShaderDef res = (mScene.mParams.mHighQuality && !opaque)
					? FractureShader.ShaderDef.quality_high : FractureShader.ShaderDef.quality_low;
			shaderId = new ShaderId();
			shaderId.pushDef(res);
			shaderId.pushDef(shape);
		}
		
		/**
		 * Matches only when the base comparison passes and the shape ids agree; depth is not
		 * compared. A non-ShapeBatchId argument fails the cast, is logged and returns false.
		 */
		@Override
		public boolean equals(BatchId id) {
			boolean ret = false;
			boolean superResult = super.equals(id);
			try {
				ShapeBatchId sbid = (ShapeBatchId) id;
				if (superResult && shapeId == sbid.shapeId) {
					ret = true;
				}
			} catch(Exception e) {
				Logger.e("Shape", "ShapeBatchId equals exception", e);
			}
			return ret;
		}
		
		
	}
	
	/**
	 * Sorts by id so both orientations of an edge give the same key; ids 7 and 3 give "3-7".
	 */
	protected String getSideKey(Vec pa, Vec pb) {
		if (pa.id > pb.id) {
			Vec t = pa;
			pa = pb;
			pb = t;
		}
		return pa.id + "-" + pb.id;
	}

	class SideThing {
		public Vec vn, va, vb;
		public float ang;
	}

	/**
	 * Signed angle in degrees between two triangle directions around the edge axis vn. Both
	 * directions are first projected onto the plane perpendicular to vn. atan2 of |va×vb| and
	 * va·vb gives 0 to 180, and the sign is negated when va×vb points along vn.
	 */
	private float getSideAngle(Vec vn, Vec vai, Vec vbi) {
		Vec va = Vec.normalize(tripleCross(vai, vn));
		Vec vb = Vec.normalize(tripleCross(vbi, vn));
		double angle;
		
		float s = Vec.cross(va, vb).magnitude();
		float c = Vec.dot(va, vb);
		angle = Math.atan2(s, c);
		if (vn.dot(Vec.cross(va, vb)) > 0)
			angle = -angle;
		
		return (float)(180.0 * angle / Math.PI);
	}

	/**
	 * For unit n this equals v minus its component along n, so it removes the part of v along the
	 * edge.
	 */
	private Vec tripleCross(Vec v, Vec n) {
		return n.cross(v.cross(n));
	}

	protected SideThing getSideThing(HashMap<String, SideThing> sideMap, Vec pa, Vec pb) {
		String key = getSideKey(pa, pb);
		return sideMap.get(key);
	}

	/**
	 * Collects the enabled colour preferences in order SHARED_PREFS_COLOR_1 to
	 * SHARED_PREFS_COLOR_7, skipping null or disabled entries, and builds mColorSet. The
	 * constructor calls this before the param loop, because setParam for the color field reads
	 * mColorSet.
	 */
	private void generateColors() {
		ArrayList<ColorScale> colors = new ArrayList<ColorScale>();
		MyPrefEnums.PrefEnum scals[] = 
		{
				MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_1,
				MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_2,
				MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_3,
				MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_4,
				MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_5,
				MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_6,
				MyPrefEnums.PrefEnum.SHARED_PREFS_COLOR_7,
		};

		for (MyPrefEnums.PrefEnum p : scals) {
			ColorScale cs = mParams.getColorScale(p);
			if (cs != null && cs.enabled) { colors.add(cs);
			}
		}
		
		mColorSet = new ColorSet(colors);
		

	}
	
	/**
	 * Piecewise-linear lookup across the colour list. With 3 colours the span is 0.5, so perc 0.75
	 * gives lowIndex 1, highIndex 2 and mid (0.75 - 0.5) / 0.5 = 0.5, halfway between colours 1
	 * and 2. Perc 1 gives lowIndex 2, highIndex clamped to 2 and mid 0.
	 */
	private ColorScale getColorFromPerc(ColorSet colorSet, float perc) {
		int lowIndex = (int)(perc * (colorSet.numColors - 1));
		if (lowIndex < 0) { lowIndex = 0;}
		if (lowIndex >= colorSet.numColors) { lowIndex = colorSet.numColors - 1; }
		int highIndex = lowIndex + 1;
		if (highIndex < 0) { highIndex = 0;}
		if (highIndex >= colorSet.numColors) { highIndex = colorSet.numColors - 1; }
		float low = (lowIndex) * colorSet.span;
		float mid = (perc - low) / colorSet.span;
		ColorScale cs1 = colorSet.colors.get(lowIndex);
		ColorScale cs2 = colorSet.colors.get(highIndex);
		
		return ColorScale.lerp(cs1, cs2, mid);
	}
	
	class ColorSet {
		public ArrayList<ColorScale> colors = null;
		int numColors = 0;
		float span = 1;
		public ColorSet(ArrayList<ColorScale> colors) {

			this.colors = colors;
			numColors = colors.size();
			// With one colour, span 1 keeps getColorFromPerc from dividing by zero; lowIndex and
			// highIndex both resolve to 0, so that colour is always returned.
			span = (numColors == 1) ? 1 : 1.0f / ((float)(numColors - 1));
		}
	}
	

	/**
	 * Rounds to two decimals as a double, so 0.456 gives 46 * 0.01 = 0.46.
	 */
	protected double round(float perc) {
		return Math.round(perc * 100) * 0.01;
	}
	
	/**
	 * Samples one pixel per triangle at its texture-space centre percentages. A small random
	 * offset from Util.getRand(0.01f) is added, and the result is clamped to [0,1] and scaled to
	 * width - 1 and height - 1 so the index stays inside the bitmap. The lock is shared with
	 * refreshColors.
	 */
	@Override
	public void onBitmapLoad(int token, Bitmap bitmap) {

		if (bitmap != null) {
			int w = bitmap.getWidth() - 1;
			int h = bitmap.getHeight() - 1;
			synchronized(mTris) {
				
			for (Triangle t : mTris) {
				int x = (int) (w * Util.clamp(t.xperc + Util.getRand(0.01f), 0, 1));
				int y = (int) (h * Util.clamp(t.yperc + Util.getRand(0.01f), 0, 1));
				ColorScale c = new ColorScale(bitmap.getPixel(x, y));
				if (!immediate) {
					t.nextColor = c;
				} else {
					t.currentColor = c;
				}
			}
			}
			// Colours that are staged rather than applied directly are followed by a colour
			// refresh.
			if (!immediate) {
				refreshColors(true);
			}
		}

	}
	
	/**
	 * A triangle is opaque only outside edit mode, with alpha exactly 1 and an index in the
	 * interior range: 6–11 for the circle octagon fan or 4–5 for the square's inner quad.
	 * Everything else goes to the blended pass.
	 */
	private boolean getOpaque(int token) {
		boolean ret = true;
		if (mEditMode) {
			ret = false;
		} else {
			if (mAlpha == 1) {
				if (mIsCircle) {
					if (token < 6 || token > 11) {
						ret = false;
					}
				} else {
					if (token < 4 || token > 5) {
						ret = false;
					}
				}
			} else {
				ret = false;
			}
		}
		return ret;

	}

	/**
	 * The OR forces the top byte to 0xFF, giving a fully opaque random RGB.
	 */
	protected ColorScale randomColor() {
		return new ColorScale(0xFF000000 | rand.nextInt());
	}

	public void refreshColors() {
		refreshColors(false);
	}
	/**
	 * Writes the shape colour with alpha = fade × alpha into the shared array under the mTris lock
	 * and flags the batch. Before a batch exists, only the array is updated.
	 */
	public void refreshColors(boolean refreshAll) {
		synchronized(mTris) {
			float alpha = mFadeAmount * mAlpha;
			float r = mShapeColor.r, g = mShapeColor.g, b = mShapeColor.b;
			int index = 0;
			mColData[index++] = r;
			mColData[index++] = g;
			mColData[index++] = b;
			mColData[index++] = (alpha);
			
			if (mBatch != null) {
				mBatch.setColorDataChanged();
			}
		}
	}

	@Override
	public void onSceneSizeChanged() {
		super.onSceneSizeChanged();

	}


	@Override
	public float[] getFullModelColorData() {
		return mColData ;
	}

	@Override
	public void preDraw() {
		
	}

	/**
	 * Affects only later gravity events, because mMaxRoll is applied inside onGravityChanged.
	 */
	public void onOrientationChanged(boolean isPortrait) {
		if (isPortrait) {
			mMaxRoll = 1;
		} else {
			mMaxRoll = 0.75f;
		}
	}

	private static final float TAP_INC = 0.03f;
	
	
	/**
	 * Landscape damps both axes to 0.75, and pitch gets an extra half weight and a sign flip. The
	 * work is deferred to onFrameStart, so several sensor events in one frame cost one
	 * recalculation.
	 */
	public void onGravityChanged(float roll, float pitch) {
		mRoll = roll * mMaxRoll;
		mPitch = -mMaxRoll * pitch * 0.5f;
		needCalc = true;
	}

	/**
	 * Maps 0..1 to degrees, so 0.25 gives 90.
	 */
	protected void setThisAngle(float f) {
		shapeAngle = f * 360.0f;
	}

	@Override
	public float[] getBaryData() {
		return mBaryData ;
	}
	
	@Override
	public float[] getBary2Data() {
		return mBary2Data  ;
	}
	
	private float shapex;
	private float shapey;
	private float shapeAngle;
	
	/**
	 * Parallax endpoints. On entry xOff, yOff and rotateOff hold raw factors; the constructor
	 * overwrites them in place with the lower endpoints and fills the ...2 fields with the upper
	 * ones, so an instance must not be reused.
	 */
	public static class OffsetInfo {
		public float xOff;
		public float yOff;
		public float rotateOff;
		public float xOff2;
		public float yOff2;
		public float rotateOff2;
	}
	
	/**
	 * Order matters here. Colours are generated before the init params are applied, and
	 * minScale/maxScale are set before getScale runs. mOffsetInfo is assigned before
	 * calculateOffsets can read it. The offset endpoints are built only after x, y and angle have
	 * been loaded from the Sharam.
	 */
	public Shape(Scene scene, Sharam sharam, int id, boolean editMode, OffsetInfo oi) {
		super(scene, 1);
		mId = id;
		mEditMode = editMode;
		mOffsetInfo = oi;
		shapeId = id;
		
		mSharam = sharam;
		
		
		minScale = 1;
		maxScale = 60;
		
		generateColors();
		
		
		for (Sharam.Field f : Sharam.Field.values()) {
			if (f.init) {
				refreshParam(f);
			}
		}
		
		
		// Maps the tilt range setting into [0.1,1] for settings in [0,1]. A range setting of 0.5
		// gives 0.55; an offset setting of 0.5 then gives 0.5 × 0.45 = 0.225.
		float depthRange = (mParams.mTiltDepthRange * 0.9f) + 0.1f;
		float depthOffset = mParams.mTiltDepthOffset * (1.0f - depthRange);
		
		mTapStrength = mParams.mHighQuality ? 0.2f : 0.5f;
		
		
		// Unpinned with depth 0.4 and the values above: 0.55 × 0.4 + 0.225 = 0.445, used directly
		// as Z. Pinned: 0.55 × 0.6 + 0.225 = 0.555, and Z becomes 1 - 0.555.
		if (!mParams.mPinTiltToScreen) {
			mDepthShifted = depthRange * mSharam.depth + depthOffset;
			mPosZ = mDepthShifted;
		} else {
			mDepthShifted = depthRange * (1.0f - mSharam.depth) + depthOffset;
			mPosZ = 1.0f - mDepthShifted;
		}
		
		
		
		scaleInternal = 3;
		mIsCircle = sharam.isCircle(); 
		
		mNumSegsPerSide = 3;
		mNumPointsPerSide = mNumSegsPerSide + 1;
			
		mNumTriangles = 1;
		mNumVerts = mNumTriangles * 3;
		mNumPosFloats = mNumVerts * 3;
		mNumColFloats = 4;
		
		immediate = mScene.mStandard ? false : true;
		
		mAoRealLightingScaler = (mParams.mTiltDepthOffset * 0.75f) + 0.25f;
		
		// Example: shapex 6, shift amount 0.5 and xOff factor 1 give x = 2, so the endpoints are 4
		// and 8. A rotate factor of 1 gives ±15 degrees around shapeAngle.
		float scale = mParams.mShiftAmount;
		float x = 4*scale*mOffsetInfo.xOff;
		float y = 4*scale*mOffsetInfo.yOff;
		float rotate = 30*scale*mOffsetInfo.rotateOff;
		mOffsetInfo.xOff = shapex - x;
		mOffsetInfo.yOff = shapey - y;
		mOffsetInfo.xOff2 = shapex + x;
		mOffsetInfo.yOff2 = shapey + y;
		mOffsetInfo.rotateOff = shapeAngle - rotate;
		mOffsetInfo.rotateOff2 = shapeAngle + rotate;
		
		genPositionData();
		
		

	}
	
	protected float getPosition(float f) {
		return getRange(f, 30);
	}
	
	/**
	 * Linear map of 0..1 onto -rangeWidth..+rangeWidth; with width 30, perc 0.25 gives -15, and
	 * perc 0.5 always gives 0.
	 */
	public float getRange(float perc, float rangeWidth) {
		return rangeWidth * ((2.0f * perc) - 1);
	}
	
	
	/**
	 * Quadratic ease from 1 to 60, so perc 0.5 gives 1 + 59 × 0.25 = 15.75 and small settings
	 * change size finely.
	 */
	protected float getScale(float perc) {
		return Util.lerp(minScale,maxScale,perc * perc);
	}
	
	
	/**
	 * Builds the 20 grid points from the current object lengths, picks a triangle table and
	 * creates one Triangle per index triple. Each triangle gets its opacity pass, positions (with
	 * Z replaced by mPosZ) and texture coordinates. The triangles' centre percentages are then
	 * renormalised for colour sampling.
	 */
	@Override
	protected void genPositionData() {
		float z = 1 * mSharam.depth;

		
		ArrayList<Vec> points = new ArrayList<Vec>();
		double xPerc[] = new double[mNumPointsPerSide];
		double yPerc[] = new double[mNumPointsPerSide];
		
		for (int i = 0; i < mNumPointsPerSide; i++) {
			xPerc[i] = i/((float)(mNumPointsPerSide - 1));
			yPerc[i] = xPerc[i];
		}
		
		float x0, x1, x2, x3, x4, x5;
		float y0, y1, y2, y3, y4, y5;
		// Circle: interior points lie on an ellipse of radius 0.49 × object length at 22.5-degree
		// offsets from the axes. Square: x1 is the inner edge with a 5% margin, and x2 is pulled
		// toward the centre by tan(pi/8) of that inset.
		if (mIsCircle) {
			// cos and sin of pi/8
			float a = 0.9238795f;
			float b = 0.3826834f;
			float d = 0.5f * mObjectLenX * 0.98f;
			x1 = 0.5f - (a * d);
			x2 = 0.5f - (b * d);
			x3 = 1 - x2;
			x4 = 1 - x1;
			
			d = 0.5f * mObjectLenY * 0.98f;
			y1 = 0.5f - (a * d);
			y2 = 0.5f - (b * d);
			y3 = 1 - y2;
			y4 = 1 - y1;
		} else {
			// tan of pi/8
			float a = 0.41421357f;
			x1 = 0.5f * (1 - mObjectLenX) * 1.05f;
			x2 = (float) (0.5 - (a * ((0.5 - x1))));
			x3 = 1 - x2;
			x4 = 1 - x1;
			
			y1 = 0.5f * (1 - mObjectLenY) * 1.05f;
			y2 = (float) (0.5 - (a * ((0.5 - y1))));
			y3 = 1 - y2;
			y4 = 1 - y1;

		}
		x5 = 1;
		x0 = 0;
		
		y5 = 1;
		y0 = 0;
		
			// 20 grid points in texture space, rows from y0 to y5
			float edit[] = new float[] {
				x0, y0,
				x1, y0,
				x4, y0,
				x5, y0,

				x1, y1,
				x2, y1,
				x3, y1,
				x4, y1,

				x1, y2,
				x4, y2,
				
				x1, y3,
				x4, y3,

				x1, y4,
				x2, y4,
				x3, y4,
				x4, y4,
				
				x0, y5,
				x1, y5,
				x4, y5,
				x5, y5,
			}; 
			
			int id = 0;
			for (int j = 0; j < edit.length; j+=2) {
				float xp = edit[j + 0];
				float yp = edit[j + 1];
				// Centres the grid on the origin, flips Y so texture rows run downward, and scales
				// by scaleInternal (3).
				float x = xp - halfSize;
				float y = -(yp - halfSize);
				Vec v = new Vec(scaleInternal * x,scaleInternal * y,scaleInternal * z,id++);
			
				v.xperc = xp;
				v.yperc = yp;
				points.add(v);
			}
		
		float minXPerc = 1000000;
		float maxXPerc = -1000000;
		float minYPerc = 1000000;
		float maxYPerc = -1000000;
		
		
		int [] tris = getTriDefs();
		int numTris = tris.length / 3;
		
		for (int k = 0; k < numTris; k++) {

			Vec pa = points.get(tris[k * 3 + 0]);
			Vec pb = points.get(tris[k * 3 + 1]);
			Vec pc = points.get(tris[k * 3 + 2]);

			Triangle t = new Triangle(mScene, this, new Vec[] { pa, pb, pc });
			t.setSprite(getSprite());
			// Opaque triangles go to pass 0 and the rest to pass 1; getShapeBatchId uses the same
			// numbering.
			boolean isOpaque = getOpaque(k);
			float opacity = isOpaque ? 1 : 0;
			t.pass = isOpaque ? 0 : 1;
			t.opaque = opacity;
			t.mDepth = mSharam.depth;
			
			mTris.add(t);
			minXPerc = Math.min(minXPerc, t.xperc);
			maxXPerc = Math.max(maxXPerc, t.xperc);
			minYPerc = Math.min(minYPerc, t.yperc);
			maxYPerc = Math.max(maxYPerc, t.yperc);
			
			int idx = 0;
			int tidx = 0;
			float[] posData = t.posData;
			for (int i = 0; i < t.points.length; i++) {
				Vec p = t.points[i];
				posData[idx++] = p.x;
				posData[idx++] = p.y;
				posData[idx++] = mPosZ;
				
				float[] td = t.mTexCoords;
				td[tidx++] = p.xperc;
				td[tidx++] = p.yperc;
				
			}

		}
		
		// Stretches triangle centres to fill 0..1, then expands them 1.8× about 0.5 with clamping.
		// A normalised 0.4 becomes 0.5 - 0.18 = 0.32, and 0.2 clamps to 0, so edge triangles
		// sample the bitmap's border.
		float xPercRange = maxXPerc - minXPerc;
		float yPercRange = maxYPerc - minYPerc;
		
		for (int i = 0; i < mTris.size(); i++ ) {
			Triangle t = mTris.get(i);
			t.xperc = (t.xperc - minXPerc) / xPercRange;
			t.yperc = (t.yperc - minYPerc) / yPercRange;
			
			float a = 1.8f;
			t.xperc = Util.clamp((t.xperc - 0.5f) * a,-0.5f,0.5f) + 0.5f;
			t.yperc = Util.clamp((t.yperc - 0.5f) * a,-0.5f,0.5f) + 0.5f;
			
			// Non-standard scenes mirror the sampling horizontally.
			if (!mScene.mStandard) {
				t.xperc = 1 - t.xperc;
			}
		}
		

		refreshColors(true);
	}
	
	private float mAoRealLightingScaler;
	


	/**
	 * Edit mode always uses the two-triangle full quad, whatever the shape type.
	 */
	public static int[] getTriDefs(boolean editMode, boolean isCircle) {
		return editMode ? tridefsEdit : (isCircle ? tridefsCirc : tridefsSquare); 
		
	}
	
	protected int[] getTriDefs() {
		return getTriDefs(mEditMode, mIsCircle);
	}


	public void setParam(int token, float perc) {
		Sharam.Field key = Sharam.Field.fromInt(token);
		setParam(key, perc);
	}
	
	
	public void refreshParam(Sharam.Field p) {
		float f = mSharam.getFloat(p);
		setParam(p, f);
	}
	
	/**
	 * Each field updates its cached value and then the state that depends on it. Scale fields go
	 * through getScale and refreshScales, position and angle fields recompute offsets at once, and
	 * shader-only fields set needBaryUpdate for the next onUpdate. Unknown fields are ignored.
	 */
	public void setParam(Sharam.Field key, float perc) {
		if (key == Sharam.Field.sx) {
			userScaleX = getScale(perc);
			refreshScales();
		} else if (key == Sharam.Field.sy) {
			userScaleY = getScale(perc);
			refreshScales();
		} else if (key == Sharam.Field.scale) {
			userScaleX = getScale(perc);
			userScaleY = getScale(perc);
			refreshScales();
		} else if (key == Sharam.Field.x) {
			shapex = getPosition(perc);
			calculateOffsets();
		} else if (key == Sharam.Field.y) {
			shapey = getPosition(perc);
			calculateOffsets();
		} else if (key == Sharam.Field.ang) {
			setThisAngle(perc);
			calculateOffsets();
		} else if (key == Sharam.Field.type) {
			mShapeType = perc;
			needBaryUpdate = true;
		} else if (key == Sharam.Field.shadowlength) {
			// Low quality fixes the shadow length factor at 5 regardless of the setting.
			userShadowLength = !mParams.mHighQuality ? 5.0f : perc;
			refreshScales();
		} else if (key == Sharam.Field.shadowstrength) {
			mShadowStrength = perc;
			needBaryUpdate = true;
		} else if (key == Sharam.Field.color) {
			mShapeColor = getColorFromPerc(mColorSet, perc);
			refreshColors();
		} else if (key == Sharam.Field.alpha) {
			mAlpha = perc;
			needBaryUpdate = true;
			refreshColors();
		}
	}
	
	/**
	 * Splits the quad between object and shadow. With maxScale 60 the shadow unit is 4. Scale
	 * 15.75 with no tap and shadow factor 1 gives 19.75, an object length of 15.75 / 19.75 ≈ 0.80
	 * and an inverted scale of 60 / 19.75 ≈ 3.04. A tap shrinks the object by mTapStrength ×
	 * mTapVal and the shadow by (1 - mTapVal).
	 */
	protected void refreshScales() {
		float shadowExtra = maxScale / 15.0f;
		float shadowLen = shadowExtra * ((1 - mTapVal) * userShadowLength);
		float nusx = userScaleX - (mTapStrength * mTapVal);
		float nusy = userScaleY - (mTapStrength * mTapVal);
		shapesx = nusx + shadowLen;
		shapesy = nusy + shadowLen;
		sx = shapesx;
		sy = shapesy;
		mObjectLenX = nusx / shapesx;
		mObjectLenY = nusy / shapesy;
		mScaleInvertedX = maxScale / shapesx;
		mScaleInvertedY = maxScale / shapesy;
		
		if (mBatch != null) {
			mBatch.setBaryChanged();
		}
	}
	
	@Override
	public void doUpdate(float delta) {
		onUpdate(delta);
	}
	

	/**
	 * Returns 6.5 × p × (1 - p)², which is 0 at both ends and peaks at p = 1/3 with about 0.963,
	 * giving a quick press followed by a slower release.
	 */
	private float calcTapVal(float perc) {
	  float a = 1 - perc;
	  float b = a - 1;
	  float c = a * a;
	  float tap = (6.50f) * (c * b);
	  
	  return -tap;
	}
	

	/**
	 * Chooses the base position from the parallax endpoints, or from the raw values in edit mode.
	 * It then adds tilt offsets scaled by getRange(depth, …), so depth 0.5 moves nothing and
	 * nearer and farther shapes move in opposite directions. Example: depth 0.75, roll 0.5, tilt 1
	 * gives 8 × 0.5 × 0.5 = 2.
	 */
	private void calculateOffsets() {
		
		if (!mEditMode) {
			xOffLerp = Util.lerp(mOffsetInfo.xOff,mOffsetInfo.xOff2,mShift2);
			yOffLerp = Util.lerp(mOffsetInfo.yOff,mOffsetInfo.yOff2,mShift2);
			rotateOffLerp = Util.lerp(mOffsetInfo.rotateOff, mOffsetInfo.rotateOff2, mShift2);
		} else {
			xOffLerp = shapex;
			yOffLerp = shapey;
			rotateOffLerp = shapeAngle;
		}
		
		setAngle(rotateOffLerp);
		
		float f = mDepthShifted;
		
		float val = 8 * mRoll;
		val *= mTiltAmount;
		
		
		float xOff = getRange(f, val);
		
		val = -5 * mParallaxShiftAmount;
		val *= mTiltAmount;
		float extraOff = getRange(f, val);
		xOff += extraOff;
		// This term is not multiplied by mTiltAmount, so it still applies in edit mode, where the
		// tilt amount is 0.
		xOff += (mParallaxShiftAmount * -10);
		
		mXOffsetCalculated = xOff;
		
		
		val = 5 * mPitch;
		val *= mTiltAmount;
		
		float yOff = getRange(f, val);
		mYOffsetCalculated = yOff;

		x = xOff + xOffLerp;
		y = yOff + yOffLerp;
		// Positions live in the batch, so every triangle's batch must be told that its position
		// data changed.
		for (int i = 0; i < mTris.size(); i++) {
			Triangle t = mTris.get(i);
			
			if (t.mBatch != null) {
				t.mBatch.setPositionDataChanged();
			}
		}
		
	}

	public void setShift(float perc, float perc2) {
		mParallaxShiftAmount = perc;
		// In edit mode 0.5 lands exactly on shapex/shapey, because the endpoints are symmetric
		// around them.
		mShift2 = mEditMode ? .5f : perc2;
		needCalc = true;
	}
	
	public void setSelected(boolean inEditMode, boolean selected) {
		mSelected = selected;
		// A zero tilt amount in edit mode cancels every gravity-driven and tilt-scaled parallax
		// term in calculateOffsets.
		mTiltAmount = inEditMode ? 0 : mParams.mTiltAmount;
		mEditMode = inEditMode;
		needCalc = true;
		needBaryUpdate = true;
	}

	/**
	 * Advances the tap animation by 0.03 per call (about 34 calls from 0 to 1), then runs the
	 * selection pulse. If anything changed, it repacks both bary arrays after refreshScales so
	 * object lengths match the current tap value.
	 */
	@Override
	public void onUpdate(float delta) {
		super.onUpdate(delta);
		if (mTapCurrent != NO_TAP) {
			mTapCurrent += TAP_INC;
			if (mTapCurrent >= mTapTarget) {
				mTapCurrent = NO_TAP;
				mTapVal = 0.0f;
			} else {
				mTapVal = calcTapVal(mTapCurrent);
			}
			needBaryUpdate = true;
		}
		
		
		// The offset is reset every update but is written to the arrays only on a bary update;
		// setSelected raises that flag, so deselecting still writes 0.
		mSelectedColorOffset = 0;
		if (mSelected) {
			sinTime += delta;
			// Pulse of ±0.2 with period 2π / 0.4 ≈ 15.7 in the accumulated delta units.
			mSelectedColorOffset = 0.2f * (float)Math.sin(sinTime * 0.4);
			needBaryUpdate = true;
		}
		
		if (needBaryUpdate) {
			needBaryUpdate = false;
			refreshScales();
			int index = 0;
			int index2 = 0;
			mBaryData[index++] = mShapeType;
			mBaryData[index++] = mSelectedColorOffset;
			float a = mShadowStrength;
			float b = 0.25f * mTapVal;
			// Combines like a screen blend: shadow 0.5 with tap value 0.963 (b ≈ 0.24) gives 1 -
			// 0.5 × 0.76 ≈ 0.62.
			a = 1 - ((1 - a) * (1 - b));
			mBaryData[index++] = a;
			float fade = 1.0f;
			
			mBaryData[index++] = fade;
			
			mBary2Data[index2++] = mObjectLenX;
			mBary2Data[index2++] = mObjectLenY;
			mBary2Data[index2++] = mScaleInvertedX;
			mBary2Data[index2++] = mScaleInvertedY;
			
			if (mBatch != null) {
				mBatch.setBaryChanged();
			}
		}

	}

	@Override
	public float[] getTexCoordsAtlasData() {
		return null;
	}

	@Override
	public void getXY(float u, float v, float[] coord) {
	
		
	}


	/**
	 * Ignored while a tap animation is running, so repeated taps do not restart it.
	 */
	public void setTapTarget() {
		if (mTapCurrent == NO_TAP) {
			mTapCurrent = 0;
		}
	}

	public int getId() {
		return mId;
	}

	/**
	 * grabTexture must run before mTexture is read, here and in getTextureData.
	 */
	@Override
	public int getTextureHandle() {
		grabTexture();
		return mTexture.textureId;
	}

	@Override
	public float[] getTextureData() {
		grabTexture();
		return mTexture.texCoords;
	}

	public void setFade(float perc) {
		mFadeAmount = perc;
		refreshColors();
	}
	
	
	/**
	 * Pass 0 requests the opaque key, matching the pass values assigned in genPositionData.
	 */
	public BatchId getShapeBatchId(int pass) {
		FractureShader.ShaderDef shape = mIsCircle ? FractureShader.ShaderDef.shape_circle : FractureShader.ShaderDef.shape_square;
		
		ShapeBatchId sbid = new ShapeBatchId(shape,pass == 0);
		sbid.shaderType = mShaderType;
		sbid.depth = mDepthShifted;
		sbid.shapeId = shapeId;
		sbid.textureResId = textureResId;
		sbid.pass = pass;
		
		return sbid;
	}

	/**
	 * Applies the offset recalculation deferred by gravity, shift and selection changes.
	 */
	@Override
	public void onFrameStart() {
		super.onFrameStart();
		if (needCalc) {
			needCalc = false;
			calculateOffsets();
		}
	}

	
	/**
	 * Returns the live list that onBitmapLoad and refreshColors lock on, so callers iterating it
	 * while colours load should synchronize on it too.
	 */
	public ArrayList<Triangle> getTris() {
		return mTris;
	}

	
}
