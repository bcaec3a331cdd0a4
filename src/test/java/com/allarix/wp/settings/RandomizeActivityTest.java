package com.allarix.wp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.allarix.flatlib.R;
import com.allarix.wp.lib.gl.IRandomizeActivity;
import com.allarix.wp.settings.MyPrefEnums.PrefEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RandomizeActivityTest {

	/** Makes this package's wallpaper service the current live wallpaper. */
	static void setWallpaper() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		WallpaperManager.getInstance(app).setWallpaperComponent(
				new ComponentName(app, app.getString(R.string.ServiceName)));
	}

	@Test
	public void randomizeChangesOnlyTickedColoursAndResetsTheTimer() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putLong("NEXT_REFRESH_TIME", 5L).commit();

		IRandomizeActivity.doRandomize(app, PrefEnum.values(), null);

		// Colours 1-3 are ticked by default and get material colours with full alpha.
		for (PrefEnum p : new PrefEnum[] {PrefEnum.SHARED_PREFS_COLOR_1, PrefEnum.SHARED_PREFS_COLOR_3}) {
			String c = prefs.getString(p.getName(), p.getDefString());
			assertTrue(c, c.matches("#ff[0-9a-f]{6}"));
			assertNotEquals(p.getDefString(), c);
		}
		assertFalse(prefs.contains(PrefEnum.SHARED_PREFS_COLOR_4.getName()));
		assertEquals(0L, IRandomizeActivity.getNextRefreshTime(prefs));
		assertFalse(prefs.getBoolean("lockdown", true));
		assertTrue(app.getSharedPreferences("rand_flag", 0).getBoolean("NEED_PREF_RESET_AFTER_RAND", false));
	}
}
