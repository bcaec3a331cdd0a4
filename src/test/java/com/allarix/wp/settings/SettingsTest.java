/*
 * Robolectric tests of the settings screen, reached the way the launcher reaches it: SettingsProxy
 * is built, and the intent it starts is used to build SettingsActivity. Helpers tap a preference
 * row by key, press dialog buttons by text, pick rows of list dialogs and collect views of a class
 * from a dialog's tree. Each helper idles the main looper so queued work lands before the asserts.
 * The tests check stored types and defaults, the colour dialog, the pro prompt for a free user,
 * the themes and screenshot links and the launcher icon toggle, partly cross-checked through
 * MyParams.update.
 */
package com.allarix.wp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.allarix.wp.settings.MyPrefEnums.PrefEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Set by open(), which every test calls first.
	 */
	private SettingsActivity a;
	private SharedPreferences prefs;

	/** The launcher entry, followed to the settings screen it starts. */
	private void open() {
		SettingsProxy proxy = Robolectric.buildActivity(SettingsProxy.class).setup().get();
		Intent next = shadowOf(proxy).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
		// Building with the proxy's own intent carries over whatever it set, as a real start from
		// the launcher would.
		a = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(a);
	}

	/** Taps the row of the setting, as the list would. */
	private Dialog tap(String key) {
		ListAdapter ad = a.getListView().getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			// Rows are matched on the Preference key, and every matching row is clicked. If none
			// matches, nothing is clicked and the returned dialog is whichever one was shown last,
			// possibly null.
			if (key.equals(((Preference) ad.getItem(i)).getKey())) {
				// The click reaches the list's item-click listener with a null view and with
				// position and id both i, as a tap would reach PreferenceActivity.
				a.getListView().performItemClick(null, i, i);
			}
		}
		idle();
		return ShadowDialog.getLatestDialog();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void ok(Dialog d) {
		((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Picks a row of a list dialog: the standard and scene colours, the list settings. */
	private static void pick(int row) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
		idle();
	}

	/**
	 * Depth-first walk that adds v and then each descendant that is an instance of c, in child
	 * order, so get(0) is the first such view met. It returns the same out list it was given.
	 */
	private static <T extends View> List<T> views(View v, Class<T> c, List<T> out) {
		if (c.isInstance(v)) out.add(c.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), c, out);
		return out;
	}

	private static <T extends View> List<T> views(Dialog d, Class<T> c) {
		return views(d.getWindow().getDecorView(), c, new ArrayList<T>());
	}

	private static void press(Dialog d, String text) {
		// Every button whose text matches is clicked, not only the first.
		for (Button b : views(d, Button.class))
			if (text.equals(b.getText().toString())) b.performClick();
	}

	@Test
	public void launcherOpensEverySettingWithItsSummary() {
		open();
		// EnumSet.range covers the constants from COLOR_1 through DISPLAY_QUALITY in declaration
		// order, both ends included. Each one needs a preference keyed by its name.
		for (PrefEnum e : EnumSet.range(PrefEnum.SHARED_PREFS_COLOR_1, PrefEnum.SHARED_PREFS_DISPLAY_QUALITY))
			assertNotNull(e.name(), a.findPreference(e.name()));
		assertEquals("High", a.findPreference("SHARED_PREFS_DISPLAY_QUALITY").getSummary());
		// Defaults are stored as MyParams reads them.
		assertEquals(50, prefs.getInt("SHARED_PREFS_TILT_EFFECT_AMOUNT", 0));
		// The leading "-" before the colour marks it as stored switched off. COLOR_2 takes the
		// same form below after its box is unticked.
		assertEquals("-#ff420f2a", prefs.getString("SHARED_PREFS_COLOR_4", null));
		assertTrue(prefs.getBoolean("ICON_PROXY_SETTINGS", false));
	}

	@Test
	public void colourDialogChangesTheWallpaperColour() {
		open();
		Dialog d = tap("SHARED_PREFS_COLOR_2");
		EditText hex = views(d, EditText.class).get(0);
		List<SeekBar> bars = views(d, SeekBar.class);
		// Typing a hex value moves the bars, and moving a bar rewrites the text, so the two stay
		// in step in both directions.
		hex.setText("ff0000");
		assertEquals(255, bars.get(2).getProgress());
		bars.get(1).setProgress(0);
		assertEquals("000000", hex.getText().toString());
		// Each palette button opens a list dialog, and picking row 0 writes that palette's first
		// colour into the hex field.
		press(d, "Standard Colors");
		pick(0);
		assertEquals("e51c23", hex.getText().toString());
		press(d, "Scene Colors");
		pick(0);
		assertEquals("f2dbb7", hex.getText().toString());
		CheckBox use = views(d, CheckBox.class).get(0);
		// Unticking the box disables the bars. MyParams still reads the channels of the stored
		// colour: red comes back as about 0xf2 / 255, within 0.02, from the scene colour "f2dbb7".
		use.setChecked(false);
		assertFalse(bars.get(0).isEnabled());
		ok(d);

		assertTrue(prefs.getString("SHARED_PREFS_COLOR_2", "").startsWith("-#ff"));
		MyParams params = new MyParams();
		params.update(a, prefs, "SHARED_PREFS_COLOR_2", true);
		assertFalse(params.getColorScale(PrefEnum.SHARED_PREFS_COLOR_2).enabled);
		assertEquals(0xf2 / 255f, params.getColorScale(PrefEnum.SHARED_PREFS_COLOR_2).r, 0.02f);
	}

	@Test
	public void sliderCheckBoxAndListStoreTheirTypes() {
		open();
		Dialog d = tap("SHARED_PREFS_TILT_EFFECT_AMOUNT");
		views(d, SeekBar.class).get(0).setProgress(80);
		ok(d);
		tap("SHARED_PREFS_TAP_FLATTENS");
		tap("SHARED_PREFS_DISPLAY_QUALITY");
		pick(1);

		assertEquals(80, prefs.getInt("SHARED_PREFS_TILT_EFFECT_AMOUNT", 0));
		assertFalse(prefs.getBoolean("SHARED_PREFS_TAP_FLATTENS", true));
		// The list stores its entry value as a string, "5" for row 1, and the summary follows it
		// to "Low".
		assertEquals("5", prefs.getString("SHARED_PREFS_DISPLAY_QUALITY", null));
		assertEquals("Low", a.findPreference("SHARED_PREFS_DISPLAY_QUALITY").getSummary());
		MyParams params = new MyParams();
		// This single update call has a null key, and the asserts below read three different
		// settings from it.
		params.update(a, prefs, null, true);
		// The stored slider value 80 is read by MyParams as 0.8.
		assertEquals(0.8f, params.mTiltAmount, 0.001f);
		assertFalse(params.getBoolean(PrefEnum.SHARED_PREFS_TAP_FLATTENS));
		assertFalse(params.mHighQuality);
	}

	@Test
	public void colourOnOffRulesCancelAndSliderMinimum() {
		open();
		Dialog d = tap("SHARED_PREFS_COLOR_1");
		CheckBox use = views(d, CheckBox.class).get(0);
		assertTrue(use.isChecked());
		// Colour 1's use box is ticked and disabled, so colour 1 cannot be switched off from the
		// dialog.
		assertFalse(use.isEnabled());
		views(d, EditText.class).get(0).setText("000000");
		((AlertDialog) d).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		// Cancel drops the typed "000000", and colour 1 keeps its default "#fff2dbb7".
		assertEquals("#fff2dbb7", prefs.getString("SHARED_PREFS_COLOR_1", null));
		// A colour stored as off opens unticked, its bars disabled; ticking it stores it on.
		d = tap("SHARED_PREFS_COLOR_4");
		use = views(d, CheckBox.class).get(0);
		assertFalse(use.isChecked());
		assertFalse(views(d, SeekBar.class).get(0).isEnabled());
		use.setChecked(true);
		ok(d);
		assertFalse(prefs.getString("SHARED_PREFS_COLOR_4", "").startsWith("-"));
		d = tap("SHARED_PREFS_CENTER_SCREEN");
		views(d, SeekBar.class).get(0).setProgress(0);
		ok(d);
		// The slider at 0 stores -4, so this setting's stored range starts at -4 rather than at
		// the bar's 0.
		assertEquals(-4, prefs.getInt("SHARED_PREFS_CENTER_SCREEN", 0));
	}

	@Test
	public void themesAndScreenshotOpenTheirScreens() {
		open();
		tap("SHARED_PREFS_THEMES");
		assertEquals(ThemeManager.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		tap("SHARED_PREFS_SCREENSHOT");
		assertEquals(ScreenShotActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void proItemsShowTheProPromptToAFreeUser() {
		open();
		// Each pro item must show the pro message and start nothing. Each prompt is dismissed
		// before the next tap.
		for (String key : new String[] { "SHARED_PREFS_BUY", "SHARED_PREFS_EDITOR", "SHARED_PREFS_RANDOMIZE" }) {
			Dialog d = tap(key);
			assertEquals(key, a.getString(com.allarix.minima.R.string.ShowProMessage),
					shadowOf((AlertDialog) d).getMessage().toString());
			assertNull(key, shadowOf(a).getNextStartedActivity());
			d.dismiss();
		}
		// Confirming the prompt that is shown last starts an ACTION_VIEW intent aimed at the store
		// page of the pro package.
		ok(ShadowDialog.getLatestDialog());
		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.allarix.minima.pro", store.getDataString());
	}

	@Test
	public void launcherIconCheckBoxTogglesTheLauncherEntry() {
		open();
		PackageManager pm = a.getPackageManager();
		ComponentName proxy = new ComponentName(a, SettingsProxy.class);
		// Each tap toggles the check box, and the activity sets SettingsProxy's component state to
		// match: disabled after the first tap, enabled after the second.
		tap("ICON_PROXY_SETTINGS");
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(proxy));
		tap("ICON_PROXY_SETTINGS");
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(proxy));
	}
}
