/*
 * Robolectric tests of the randomize screen and of IRandomizeActivity.doRandomize, all run against
 * the default shared preferences. One test drives the screen end to end: it makes this package's
 * service the live wallpaper, ticks list rows, presses the randomize button, polls until the
 * "lockdown" flag clears, then picks an auto-switch interval. The other tests call doRandomize
 * directly: one checks which colours change and that the refresh time resets, and one checks that
 * a picture path is kept. Without the live wallpaper set, the screen must toast, start
 * OpenActivity and finish.
 */
package com.allarix.wp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ListView;

import com.allarix.flatlib.R;
import com.allarix.wp.lib.gl.IRandomizeActivity;
import com.allarix.wp.lib.gl.JokoEnum;
import com.allarix.wp.lib.gl.OpenActivity;
import com.allarix.wp.settings.MyPrefEnums.PrefEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RandomizeActivityTest {

	/** Makes this package's wallpaper service the current live wallpaper. */
	static void setWallpaper() {
		Application app = RuntimeEnvironment.getApplication();
		// setWallpaperComponent is guarded by this permission on Android, so it is granted on the
		// shadow application before the call.
		shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
		WallpaperManager.getInstance(app).setWallpaperComponent(
				new ComponentName(app, app.getString(R.string.ServiceName)));
	}

	@Test
	public void randomizerTicksRandomizesAndSetsTheInterval() throws InterruptedException {
		setWallpaper();
		// This first instance is only used to tick rows. The second instance, built after pause(),
		// shows rows 0 and 1 ticked, so the ticks outlive the instance that made them.
		ActivityController<RandomizeActivity> first = Robolectric.buildActivity(RandomizeActivity.class).setup();
		ListView list = first.get().getListView();
		assertEquals(9, list.getCount());
		assertEquals("Themes", list.getItemAtPosition(0).toString());
		// checks reads only rows 0 to 5 of the nine. Row 0 ("Themes") and row 1 start unticked,
		// which is why clicking them flips them to true.
		assertEquals("[false, false, true, true, true, false]", checks(list));
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(1);
		first.pause();

		RandomizeActivity a = Robolectric.buildActivity(RandomizeActivity.class).setup().get();
		assertEquals("[true, true, true, true, true, false]", checks(a.getListView()));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
		a.findViewById(R.id.alpha_random_button).performClick();
		// Randomizing finishes off the main thread. The loop polls every 50 ms, up to 100 times
		// (about 5 s), until "lockdown" exists and is false, so the asserts below don't race it.
		for (int i = 0; i < 100 && (!prefs.contains("lockdown") || prefs.getBoolean("lockdown", true)); i++) {
			Thread.sleep(50);
		}
		// A random theme is applied and fades in; the ticked colours are kept.
		assertTrue(IRandomizeActivity.shouldFadeIn(a));
		assertTrue(prefs.getLong("PREF_LAST_EDIT_TIME", 0) > 0);
		assertFalse(prefs.contains(PrefEnum.SHARED_PREFS_COLOR_1.getName()));

		Button interval = a.findViewById(R.id.random_switch_interval_button);
		assertEquals("Auto Switch\nOff", interval.getText().toString());
		interval.performClick();
		// Row 3 of the interval dialog stores the string "3" and relabels the button "Auto
		// Switch\n1 minute".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("3", prefs.getString(PrefEnum.SHARED_PREFS_AUTO_SWITCH_INTERVAL.getName(), null));
		assertEquals("Auto Switch\n1 minute", interval.getText().toString());
	}

	/**
	 * Returns the checked state of rows 0 to 5 as Arrays.toString text, for example "[false,
	 * false, true, true, true, false]", so a whole tick pattern is compared in one assert.
	 */
	private static String checks(ListView list) {
		boolean[] c = new boolean[6];
		for (int i = 0; i < c.length; i++) {
			c[i] = list.isItemChecked(i);
		}
		return Arrays.toString(c);
	}

	@Test
	public void withoutTheWallpaperItOpensTheChooser() {
		// Only create() runs, and this test sets no wallpaper, so the check and the finish must
		// already happen during creation.
		assertOpensChooser(Robolectric.buildActivity(RandomizeActivity.class).create().get());
	}

	/** Without this wallpaper set, a screen says so, opens OpenActivity and closes. */
	static void assertOpensChooser(Activity a) {
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("must be set as current wallpaper"));
		assertEquals(OpenActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void randomizeChangesOnlyTickedColoursAndResetsTheTimer() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// A non-zero NEXT_REFRESH_TIME is planted first, so that getNextRefreshTime returning 0
		// afterwards shows that doRandomize reset it.
		prefs.edit().putLong("NEXT_REFRESH_TIME", 5L).commit();

		IRandomizeActivity.doRandomize(app, PrefEnum.values(), null);

		// Colours 1-3 are ticked by default and get material colours with full alpha.
		for (PrefEnum p : new PrefEnum[] {PrefEnum.SHARED_PREFS_COLOR_1, PrefEnum.SHARED_PREFS_COLOR_3}) {
			String c = prefs.getString(p.getName(), p.getDefString());
			assertTrue(c, c.matches("#ff[0-9a-f]{6}"));
			assertNotEquals(p.getDefString(), c);
		}
		// Colour 4 is not ticked by default, so doRandomize never writes it.
		assertFalse(prefs.contains(PrefEnum.SHARED_PREFS_COLOR_4.getName()));
		assertEquals(0L, IRandomizeActivity.getNextRefreshTime(prefs));
		// The default of true makes this fail if "lockdown" was never written, so it proves the
		// flag was written as false.
		assertFalse(prefs.getBoolean("lockdown", true));
		// doRandomize also raises NEED_PREF_RESET_AFTER_RAND, in a separate preferences file named
		// "rand_flag".
		assertTrue(app.getSharedPreferences("rand_flag", 0).getBoolean("NEED_PREF_RESET_AFTER_RAND", false));
	}

	@Test
	public void aPictureWithNoOtherImageBesideItIsKept() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File dir = Files.createTempDirectory("pics").toFile();
		File pic = new File(dir, "mine.jpg");
		pic.createNewFile();
		// A text file sits next to the picture, so the folder holds files but no other image to
		// switch to.
		new File(dir, "notes.txt").createNewFile();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putString("PIC", pic.getAbsolutePath()).commit();
		// a ticked, randomizable picture pref (type 5)
		JokoEnum.IJokoPref picPref = (JokoEnum.IJokoPref) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { JokoEnum.IJokoPref.class }, (o, m, args) -> m.getName().equals("getName") ? "PIC"
						: m.getName().equals("getType") ? (Object) 5 : m.getName().matches("getRandomizable|isCheckedByDefault"));

		IRandomizeActivity.doRandomize(app, new JokoEnum.IJokoPref[] { picPref }, null);

		assertEquals(pic.getAbsolutePath(), prefs.getString("PIC", null));
	}
}
