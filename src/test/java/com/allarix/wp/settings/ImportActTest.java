/*
 * Tests the theme import screen. A link is the LINK prefix followed by "*KEY~value" entries whose
 * values are URL-encoded, so %23 becomes '#'. The clipboard is read when the activity opens, and
 * the button label and enabled state follow the text field. An import writes entries in order
 * until one fails, then clears the lockdown flag.
 */
package com.allarix.wp.settings;

import static org.junit.Assert.*;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.TextView;

import com.allarix.flatlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImportActTest {
	/**
	 * Only the prefix; entries are appended to it in each test.
	 */
	private static final String LINK = "http://themes.example/theme/query?1";
	private final Context c = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);

	private ImportAct open() {
		return Robolectric.buildActivity(ImportAct.class).setup().get();
	}

	private Button button(ImportAct a) {
		return (Button) a.findViewById(R.id.import_button_import);
	}

	@Test
	public void clipboardLinkIsAppliedAndCloses() {
		// A shape list present before import, to check that importing removes it.
		prefs.edit().putString("SHARED_PREFS_SHAPE_LIST", "x").commit();
		String link = LINK + "*SHARED_PREFS_COLOR_1~%23ff010203*SHARED_PREFS_RANDOM_THEME~true*SHARED_PREFS_TILT_PIN_SCREEN~true";
		((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", link));
		ImportAct a = open();
		assertEquals("Grabbed theme data from clipboard", ShadowToast.getTextOfLatestToast());
		assertEquals(link, ((TextView) a.findViewById(R.id.import_edit_text)).getText().toString());
		assertEquals("Use this theme", button(a).getText().toString());
		button(a).performClick();
		assertEquals("Import successful!", ShadowToast.getTextOfLatestToast());
		assertEquals("#ff010203", prefs.getString("SHARED_PREFS_COLOR_1", null));
		assertTrue(prefs.getBoolean("SHARED_PREFS_RANDOM_THEME", false));
		// A listed entry that the import does not store.
		assertFalse(prefs.contains("SHARED_PREFS_TILT_PIN_SCREEN"));
		// The earlier shape list is gone after the import.
		assertFalse(prefs.contains("SHARED_PREFS_SHAPE_LIST"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void typedTextEnablesTheButtonOnlyForThemeLinks() {
		ImportAct a = open();
		// With an empty clipboard, opening reports that nothing could be taken from it.
		assertEquals("Couldn't use clipboard data", ShadowToast.getTextOfLatestToast());
		assertEquals("No import data", button(a).getText().toString());
		TextView field = (TextView) a.findViewById(R.id.import_edit_text);
		field.setText("hello");
		assertEquals("Invalid data", button(a).getText().toString());
		assertFalse(button(a).isEnabled());
		button(a).performClick();
		// A click on the disabled button does nothing, and the activity stays open.
		assertFalse(a.isFinishing());
		field.setText(LINK + "*SHARED_PREFS_COLOR_2~%23ff000001");
		assertTrue(button(a).isEnabled());
		button(a).performClick();
		assertEquals("#ff000001", prefs.getString("SHARED_PREFS_COLOR_2", null));
	}

	@Test
	public void brokenEntryStopsImportButKeepsEarlierValues() {
		ImportAct a = open();
		((TextView) a.findViewById(R.id.import_edit_text)).setText(
				LINK + "*SHARED_PREFS_COLOR_2~%23ff000001*NOPE~1*SHARED_PREFS_COLOR_3~%23ff000002");
		button(a).performClick();
		// NOPE is not a known key, so import stops there: colour 2, before it, is kept and colour
		// 3, after it, is never written.
		assertEquals("Import error", ShadowToast.getTextOfLatestToast());
		assertEquals("#ff000001", prefs.getString("SHARED_PREFS_COLOR_2", null));
		assertFalse(prefs.contains("SHARED_PREFS_COLOR_3"));
		// The default of true means this passes only if lockdown was stored as false.
		assertFalse(prefs.getBoolean("lockdown", true));
	}
}
