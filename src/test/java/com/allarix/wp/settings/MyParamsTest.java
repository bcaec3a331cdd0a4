/*
 * Tests MyParams and Sharam against real SharedPreferences. Sharam reads the shape list as
 * ';'-separated shapes of "key=value," pairs, normalises it and writes it back. MyParams.update
 * turns stored strings, ints and booleans into render fields such as the clear colour, colour
 * scales, refresh interval, quality and tilt.
 */
package com.allarix.wp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.allarix.wp.gl.Sharam;
import com.allarix.wp.settings.MyPrefEnums.PrefEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyParamsTest {
	private Context context;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@Test
	public void shapeListIsReadNormalisedAndWrittenBack() {
		// Two shapes: the first sets type, x and an unknown key, the second only x. The second
		// pair of that shape has no trailing comma.
		prefs.edit().putString(Sharam.SHARAMS, "type=1.0,x=0.2,bogus=3;x=0.9").commit();

		ArrayList<Sharam> list = Sharam.getList(prefs);

		assertEquals(2, list.size());
		// Depth follows list position, 0 then 1, not any stored field.
		assertEquals(0f, list.get(0).depth, 0);
		assertEquals(1f, list.get(1).depth, 0);
		// Type 1 is not a circle, while the second shape, with the default type, is.
		assertFalse(list.get(0).isCircle());
		assertTrue(list.get(1).isCircle());
		assertEquals(0.9f, list.get(1).getFloat(Sharam.Field.x), 0);
		// Missing fields are filled with defaults and the normalised text is stored back.
		String stored = prefs.getString(Sharam.SHARAMS, null);
		assertEquals(Sharam.toPrefString(list), stored);
		// Field order is fixed: type and x as given, then the defaults y 0.5 and scale 0.15; the
		// unknown key is gone.
		assertTrue(stored.startsWith("type=1.0,x=0.2,y=0.5,scale=0.15,"));
		Sharam.putList(prefs, new ArrayList<Sharam>(list.subList(1, 2)));
		assertEquals(1, Sharam.getList(prefs).size());
	}

	@Test
	public void defaultShapeListGivesTenShapes() {
		// With no stored list, the default list has ten shapes.
		assertEquals(10, Sharam.getList(prefs).size());
	}

	@Test
	public void updateTurnsPreferencesIntoRenderParameters() {
		prefs.edit()
				.putString(PrefEnum.SHARED_PREFS_COLOR_1.name(), "#ff000080")
				.putString(PrefEnum.SHARED_PREFS_COLOR_2.name(), "-#ff00ff00")
				.putString(PrefEnum.SHARED_PREFS_AUTO_SWITCH_INTERVAL.name(), "8")
				.putString(PrefEnum.SHARED_PREFS_DISPLAY_QUALITY.name(), "5")
				.putInt(PrefEnum.SHARED_PREFS_TILT_EFFECT_AMOUNT.name(), 40)
				.putBoolean(PrefEnum.SHARED_PREFS_TILT_FUNKY_SHIFT.name(), true)
				.commit();
		MyParams params = new MyParams();

		assertTrue(params.update(context, prefs, PrefEnum.SHARED_PREFS_COLOR_1.name(), true));

		// Blue 0x80 is 128 / 255 ≈ 0.502.
		assertEquals(0.5f, params.mClearColor[2], 0.01f);
		assertEquals(1f, params.mClearColor[3], 0);
		assertTrue(params.needClearColorRefresh());
		// The refresh flag is consumed by the first read, so a second read gives false.
		assertFalse(params.needClearColorRefresh());
		assertTrue(params.getColorScale(PrefEnum.SHARED_PREFS_COLOR_1).enabled);
		assertFalse(params.getColorScale(PrefEnum.SHARED_PREFS_COLOR_2).enabled);
		// The disabled colour keeps its channels: 0xff green becomes 1.
		assertEquals(1f, params.getColorScale(PrefEnum.SHARED_PREFS_COLOR_2).g, 0);
		// Colours 4 to 7 are off by default.
		assertFalse(params.getColorScale(PrefEnum.SHARED_PREFS_COLOR_4).enabled);
		// A preference that is not a colour has no scale.
		assertNull(params.getColorScale(PrefEnum.SHARED_PREFS_TILT_PIN_SCREEN));
		// Interval entry "8" maps to 3600000 ms, one hour.
		assertEquals(3600000L, params.mRefreshInterval);
		// With the last argument true, quality "5" leaves high quality off; the other test shows
		// the same value giving true when it is false.
		assertFalse(params.mHighQuality);
		// The stored 40 is divided by 100.
		assertEquals(0.4f, params.mTiltAmount, 0.0001f);
		assertEquals(1f, params.mTiltDepthRange, 0);
		assertTrue(params.getBoolean(PrefEnum.SHARED_PREFS_TAP_FLATTENS));
		// Three simulated screens when that preference is unset.
		assertEquals(3, params.mNumSimScreens);
	}

	@Test
	public void unlistedIntervalLeavesAutoSwitchOff() {
		prefs.edit().putString(PrefEnum.SHARED_PREFS_AUTO_SWITCH_INTERVAL.name(), "8").commit();
		MyParams params = new MyParams();
		params.update(context, prefs, null, true);
		prefs.edit().putString(PrefEnum.SHARED_PREFS_AUTO_SWITCH_INTERVAL.name(), "15").commit();
		params.update(context, prefs, null, true);
		// An unlisted interval such as "15" sets 0 rather than keeping the hour set just before.
		assertEquals(0, params.mRefreshInterval);
		prefs.edit().putString(PrefEnum.SHARED_PREFS_DISPLAY_QUALITY.name(), "5").commit();
		params.update(context, prefs, null, false);
		assertTrue(params.mHighQuality);
	}
}
