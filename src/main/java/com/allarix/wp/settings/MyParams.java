/*
 * Turns the stored preferences into the values the renderer reads. update loads tilt, shift,
 * scrolling, quality and slide-show settings into public fields. It then walks every PrefEnum to
 * rebuild the boolean and color maps, and takes the clear color from the first color preference.
 * getBoolean and getColorScale serve lookups from those maps until the next update.
 */
package com.allarix.wp.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.allarix.wp.gl.Sharam;
import com.allarix.wp.lib.gl.ColorScale;
import com.allarix.wp.lib.gl.IParams;
import com.allarix.wp.lib.gl.JokoEnum;
import com.allarix.wp.lib.gl.Util;
import com.allarix.wp.settings.MyPrefEnums.PrefEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class MyParams extends IParams {
	public float mTiltAmount, mTiltDepthRange, mTiltDepthOffset;
	public boolean mPinTiltToScreen;
	public boolean mShiftScreen = false;
	public float mShiftOffsetX = 0, mShiftAmount;
	public float mBatteryLevel = 1;
	public int mNumSimScreens;
	public boolean mHomescreenScrolling;
	public int mCenterScreen;
	public boolean mForceSimulatedScrolling;
	public String mImagePath;
	public int mBackColorInt;
	public boolean mHighQuality;
	public static final String SHARED_PREFS_COLOR_NONE = "None";
	public ArrayList<Sharam> mSharams;
	public ColorScale[] colors; 
	public ArrayList<ColorScale> mColorList;
	/**
	 * Shared by all instances and filled once when the class loads; update never changes it.
	 */
	public static ArrayList<ColorScale> mColorListStandard = new ArrayList<ColorScale>();
	public int mTouchWaveMaxTime = -1;
	public long lastTime = 0, startTime = 0;

	public boolean hexGrid = false;
	public float mScreenShiftAmountByShape = 0;
	public float[] mTouchScales = null, mTouchScalesZero = null, mTouchScaleX = null, mTouchScaleY = null;
	private int mDisplayQualityInt;
	HashMap<PrefEnum, ColorScale> colorMap = new HashMap<PrefEnum, ColorScale>();
	HashMap<PrefEnum, Boolean> boolMap = new HashMap<PrefEnum, Boolean>();
	public double[] mFreqs;
	public long mRefreshInterval = 2000;
	
	//DEFAULTS
	static {
		mColorListStandard.add(new ColorScale(0, 1, 0));
		mColorListStandard.add(new ColorScale(1, 1, 0));
		mColorListStandard.add(new ColorScale(1, .5f, 0));
		mColorListStandard.add(new ColorScale(1, 0, 0));
	}

	public static final int DISPLAY_QUALITY_HIGH = 10, DISPLAY_QUALITY_LOW = 5; 

	Random rand = new Random();

	@Override
	public boolean update(Context con, SharedPreferences prefs, String key, boolean standard) {
		mSharams = Sharam.getList(prefs);
		boolean deepRefresh = true;
		// Stored integer percentages become fractions; for example, a stored 50 gives 0.5.
		mTiltAmount = Util.getInt(prefs, PrefEnum.SHARED_PREFS_TILT_EFFECT_AMOUNT) * .01f;
		boolean funkyTilt = Util.getBool(prefs, PrefEnum.SHARED_PREFS_TILT_FUNKY_SHIFT);
		// Funky tilt widens the depth range to 1 with no offset; otherwise depth spans 0.35
		// starting from an offset of 1.
		if(!funkyTilt) {
			mTiltDepthRange = .35f;
			mTiltDepthOffset = 1f;
		}
		else {
			mTiltDepthRange = 1f;
			mTiltDepthOffset = 0f;
		}
		mPinTiltToScreen = Util.getBool(prefs, PrefEnum.SHARED_PREFS_TILT_PIN_SCREEN);
		mShiftAmount = Util.getInt(prefs, PrefEnum.SHARED_PREFS_SHIFT_EFFECT_AMOUNT) * .01f;
		mHomescreenScrolling = Util.getBool(prefs, PrefEnum.SHARED_PREFS_HOMESCREEN_SCROLLING);
		mForceSimulatedScrolling = Util.getBool(prefs, PrefEnum.SHARED_PREFS_SIMULATED_SCROLLING_2);
		mCenterScreen = Util.getInt(prefs, PrefEnum.SHARED_PREFS_CENTER_SCREEN);
		mNumSimScreens = Util.getInt(prefs, PrefEnum.SHARED_PREFS_NUM_SIM_SCREENS);
		mDisplayQualityInt = Util.getIntFromString(prefs, PrefEnum.SHARED_PREFS_DISPLAY_QUALITY);
		// Quality is high when the stored string parses to 10, and always high when standard is
		// false. The default string "10" makes it high.
		mHighQuality = (mDisplayQualityInt == DISPLAY_QUALITY_HIGH || !standard);

		getSlideShowPrefs(prefs);
		PrefEnum[] values = PrefEnum.values();
		// Both maps are cleared and rebuilt on every update, so removed or retyped preferences
		// don't linger.
		colorMap.clear();
		boolMap.clear();
		for(final PrefEnum prefEnum: values) {
			// deepRefresh starts true and is only OR-ed with the changed key's flag, so update
			// returns true for every key.
			if(prefEnum.name().equals(key))
				deepRefresh = deepRefresh | prefEnum.getTriggerRefresh();

			// type 3: boolean preference
			if(prefEnum.type == JokoEnum.PREF_TYPE_BOOL) {
				boolMap.put(prefEnum, Util.getBool(prefs, prefEnum));
			}
			// type 2: color preference
			if(prefEnum.type != JokoEnum.PREF_TYPE_STRING_COLOR)
				continue;

			addToColorMap(prefs, prefEnum);
		}

		// COLOR_1 supplies the clear color, with alpha fixed at 1. With no colors loaded, it falls
		// back to opaque white.
		if(colorMap.size() > 0) {
			ColorScale colorScale = colorMap.get(PrefEnum.SHARED_PREFS_COLOR_1);
			mClearColor[0] = colorScale.r;
			mClearColor[1] = colorScale.g;
			mClearColor[2] = colorScale.b;
			mClearColor[3] = 1;
		}
		else {
			mClearColor[0] = 1;mClearColor[1] = 1;mClearColor[2] = 1;mClearColor[3] = 1;		
		}
		this.mNeedRefreshClearColor = true;
		return deepRefresh;
	}

	/**
	 * Maps the stored list index to milliseconds. The default 0, and any index outside 1..14,
	 * leave the interval at 0. For example, index 5 gives 5 * 60 * 1000 = 300000 ms, and 14 gives
	 * 604800000 ms.
	 */
	private void getSlideShowPrefs(SharedPreferences prefs) {
		mRefreshInterval = 0;
		int intervalIndex = Util.getIntFromString(prefs, PrefEnum.SHARED_PREFS_AUTO_SWITCH_INTERVAL);
		long msSecond = 1000;
		long msMinute = 60 * msSecond;
		long msHour = 60 * msMinute;
		long msDay = 24 * msHour;
		try{
			switch(intervalIndex) {
			case 1:
				mRefreshInterval = 10 * msSecond;//10 secs
				break;
			case 2:
				mRefreshInterval = 30 * msSecond;//30 secs
				break;
			case 3:
				mRefreshInterval = 1 * msMinute;//1 min
				break;
			case 4:
				mRefreshInterval = 2 * msMinute;//2 mins
				break;
			case 5:
				mRefreshInterval = 5 * msMinute;//5 mins
				break;
			case 6:
				mRefreshInterval = 10 * msMinute;//10 mins
				break;
			case 7:
				mRefreshInterval = 30 * msMinute;//30 mins
				break;
			case 8:
				mRefreshInterval = 1 * msHour;//1 hr
				break;
			case 9:
				mRefreshInterval = 2 * msHour;//2 hr
				break;
			case 10:
				mRefreshInterval = 3 * msHour;//3 hr
				break;
			case 11:
				mRefreshInterval = 6 * msHour;//6 hr
				break;
			case 12:
				mRefreshInterval = 12 * msHour;//12 hr
				break;
			case 13:
				mRefreshInterval = 1 * msDay;//1 day
				break;
			case 14:
				mRefreshInterval = 7 * msDay;//7 day
				break;
			default:
			break;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void addToColorMap(SharedPreferences prefs, PrefEnum prefEnum) {
			colorMap.put(prefEnum, getColor(prefs, prefEnum));
	}

	/**
	 * Reads the value under the constant name, defaulting to the enum's default string. If reading
	 * throws, the literal fallback string is parsed instead.
	 */
	private ColorScale getColor(SharedPreferences prefs, PrefEnum colorPref) {
		String colorString = "#FF00FF";
		try{
			colorString = prefs.getString(colorPref.name(), colorPref.defString);
		}catch(Exception e) {e.printStackTrace();}
		return new ColorScale(colorString);
	}

	public ColorScale getColorScale(PrefEnum colorPrefEnum) {
		return colorMap.get(colorPrefEnum);
	}
	
	/**
	 * Only boolean-type preferences are in boolMap, and only after update has run. Any other key
	 * gives null, which fails when unboxed.
	 */
	public boolean getBoolean(PrefEnum prefEnum) {
		return boolMap.get(prefEnum);
	}
}
