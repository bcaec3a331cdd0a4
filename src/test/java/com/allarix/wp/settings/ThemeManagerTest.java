package com.allarix.wp.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.allarix.flatlib.R;
import com.allarix.wp.lib.gl.ColorProfile2;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
	private final Context c = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

	private ThemeManager open() {
		return Robolectric.buildActivity(ThemeManager.class).setup().get();
	}

	private int find(ThemeManager tm, String name) {
		for (int i = 0; i < tm.items.size(); i++) {
			if (tm.items.get(i).name.equals(name)) return i;
		}
		return -1;
	}

	private void click(ThemeManager tm, String name) {
		GridView grid = (GridView) tm.findViewById(R.id.list);
		grid.performItemClick(null, find(tm, name), 0);
	}

	/** A context menu item as the grid hands it over for the cell at position. */
	private boolean context(ThemeManager tm, int id, final int position) {
		return tm.onContextItemSelected(new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, 0);
			}
		});
	}

	private void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void assertProPrompt(ThemeManager tm) {
		assertEquals(c.getString(R.string.ShowProMessage),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(tm.isFinishing());
	}

	@Test
	public void gridShowsCurrentBuiltInsAndSavedThemesWithThumbnailsAndNoticeOnce() throws Exception {
		ThemeManager.getThemeListPrefs(c).edit().putString("CPX1700000000000", "Mine|").commit();
		ThemeManager tm = open();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals("Theme Manager Notice", shadowOf(notice).getTitle());
		assertEquals("Current", tm.items.get(0).name);
		assertTrue(find(tm, "Mine") > 0);
		assertTrue(find(tm, "Minimaland") > 0);
		assertTrue(find(tm, "Creamsicle (PRO)") > 0);
		assertEquals(-1, find(tm, "Theme #20 (PRO)"));
		GridView grid = (GridView) tm.findViewById(R.id.list);
		// SystemClock.sleep doesn't wait here, so the loader's retries for cells not yet laid out
		// end at once: bind the laid-out cells again
		tm.adapter.notifyDataSetChanged();
		ImageView first = (ImageView) grid.getChildAt(1).findViewById(R.id.image);
		for (int i = 0; i < 100 && !(first.getDrawable() instanceof TransitionDrawable); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(first.getDrawable() instanceof TransitionDrawable);

		open();
		assertSame(notice, ShadowDialog.getLatestDialog());
	}

	@Test
	public void tappingFreeThemeAppliesItAndCloses() {
		ThemeManager tm = open();
		click(tm, "Minimaland");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("#ff000d26", prefs.getString("SHARED_PREFS_COLOR_1", null));
		assertEquals("-#FFFF00", prefs.getString("SHARED_PREFS_COLOR_5", null));
		assertTrue(tm.isFinishing());
	}

	@Test
	public void tappingProThemeOrCurrentShowsProPromptToFreeUser() {
		ThemeManager tm = open();
		click(tm, "Creamsicle (PRO)");
		assertProPrompt(tm);
		int count = tm.items.size();
		click(tm, "Current");
		assertProPrompt(tm);
		assertEquals(count, tm.items.size());
		assertFalse(prefs.contains("SHARED_PREFS_COLOR_1"));
	}

	@Test
	public void proUserSavesReplacesRefreshesAndDeletesThemes() {
		prefs.edit().putString("SHARED_PREFS_COLOR_1", "#ff112233").putBoolean("SHARED_PREFS_TAP_FLATTENS", false).commit();
		ThemeManager tm = open();
		ReflectionHelpers.setField(tm, "mIsPro", true);
		click(tm, "Current");
		EditText name = (EditText) ReflectionHelpers.getField(tm, "mNameEdit");
		assertEquals("Theme #1", name.getText().toString());
		name.setText("Mine");
		yes();
		ColorProfile2 mine = tm.items.get(find(tm, "Mine"));
		assertEquals("Mine|#ff112233", mine.getPrefString());
		SharedPreferences saved = c.getSharedPreferences(mine.prefName, 0);
		assertEquals("#ff112233", saved.getString("SHARED_PREFS_COLOR_1", null));
		assertFalse(saved.contains("SHARED_PREFS_TAP_FLATTENS"));

		prefs.edit().putString("SHARED_PREFS_COLOR_1", "#ff445566").commit();
		context(tm, 8, find(tm, "Mine"));
		yes();
		mine = tm.items.get(find(tm, "Mine"));
		assertEquals("#ff445566", c.getSharedPreferences(mine.prefName, 0).getString("SHARED_PREFS_COLOR_1", null));
		assertTrue(context(tm, 6, find(tm, "Mine")));

		context(tm, 3, find(tm, "Mine"));
		yes();
		assertEquals(-1, find(tm, "Mine"));
		assertFalse(ThemeManager.getThemeListPrefs(c).contains(mine.prefName));
		assertTrue(c.getSharedPreferences(mine.prefName, 0).getAll().isEmpty());
	}

	@Test
	public void sharedThemeLinkRoundTripsThroughImport() {
		ThemeManager tm = open();
		context(tm, 7, find(tm, "Minimaland"));
		Intent chooser = shadowOf(tm).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String link = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(link, link.startsWith("http://themes.example/theme/query?1*"));
		assertTrue(link, link.contains("*SHARED_PREFS_COLOR_1~%23ff000d26*"));
		assertFalse(link, link.contains("#") || link.contains("SHARED_PREFS_TAP_FLATTENS"));

		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
		assertEquals(ImportAct.class.getName(), c.getPackageManager().resolveActivity(view, 0).activityInfo.name);
		ImportAct imp = Robolectric.buildActivity(ImportAct.class, view).setup().get();
		imp.findViewById(R.id.import_button_import).performClick();
		assertEquals("#ff000d26", prefs.getString("SHARED_PREFS_COLOR_1", null));
		assertEquals("-#FFFF00", prefs.getString("SHARED_PREFS_COLOR_5", null));
	}

	@Test
	public void optionsMenuDeletesAllRestoresDefaultsAndOpensImport() {
		ThemeManager tm = open();
		int count = tm.items.size();
		shadowOf(tm).clickMenuItem(4);
		yes();
		assertEquals(0, tm.items.size());
		assertTrue(tm.findViewById(android.R.id.empty).isShown());
		shadowOf(tm).clickMenuItem(5);
		assertEquals(count, tm.items.size());
		assertEquals("Current", tm.items.get(0).name);
		shadowOf(tm).clickMenuItem(9);
		assertEquals(ImportAct.class.getName(), shadowOf(tm).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void randomThemeAppliesAListedThemeAndCanKeepColors() {
		prefs.edit().putString("SHARED_PREFS_COLOR_1", "#ff112233").putString("SHARED_PREFS_SHAPE_LIST", "x").commit();
		for (int i = 0; i < 5 && prefs.contains("SHARED_PREFS_SHAPE_LIST"); i++) {
			new RandomThemer().randomizeTheme(c, true);
		}
		assertFalse(prefs.contains("SHARED_PREFS_SHAPE_LIST"));
		assertEquals("#ff112233", prefs.getString("SHARED_PREFS_COLOR_1", null));
		for (int i = 0; i < 5 && !prefs.getString("SHARED_PREFS_COLOR_1", "").equals("#ff000d26"); i++) {
			new RandomThemer().randomizeTheme(c, false);
		}
		assertEquals("#ff000d26", prefs.getString("SHARED_PREFS_COLOR_1", null));
	}
}
