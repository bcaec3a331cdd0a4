/*
 * Drives EditActivity through its buttons, seek bars and field rows. It checks both the shape list
 * stored in preferences and the commands sent to the wallpaper through WallpaperManager. Each test
 * first marks this wallpaper as set through RandomizeActivityTest.setWallpaper; without that the
 * activity only opens the chooser, as the last test shows.
 */
package com.allarix.wp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.allarix.flatlib.R;
import com.allarix.wp.gl.Sharam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWallpaperManager.WallpaperCommandRecord;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

	/** A tap on a seek bar at x, as a finger would give it. */
	private static void tap(View bar, float x) {
		// A press and release at the same x, at time 0; seek bars jump to the touched position on
		// such a tap.
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 0, 0));
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 0, 0));
	}

	@Test
	public void editorChangesShapeListAndTellsTheWallpaper() {
		RandomizeActivityTest.setWallpaper();
		EditActivity a = Robolectric.buildActivity(EditActivity.class).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
		TextView selection = a.findViewById(R.id.selection_text);
		// Ten default shapes, with the last one selected at start.
		assertEquals("Selection: 10 of 10", selection.getText().toString());

		a.findViewById(R.id.edit_button_add).performClick();
		// Add appends a shape, and copy appends a duplicate of the selected new one, so indexes 10
		// and 11 hold equal text.
		a.findViewById(R.id.edit_button_copy).performClick();
		ArrayList<Sharam> list = Sharam.getList(prefs);
		assertEquals(12, list.size());
		assertEquals(list.get(10).toPrefString(), list.get(11).toPrefString());
		a.findViewById(R.id.edit_button_remove).performClick();
		// Recorded after the remove, which leaves 11 shapes.
		String first = Sharam.getList(prefs).get(0).toPrefString();

		tap(a.findViewById(R.id.seekbar0), 0);
		assertEquals("Selection: 1 of 11", selection.getText().toString());
		// A tap far past the bar's end moves the selected shape, the former first, to the last
		// place, index 10.
		tap(a.findViewById(R.id.seekbar1), 10000);
		assertEquals(first, Sharam.getList(prefs).get(10).toPrefString());

		ViewGroup fields = a.findViewById(R.id.field_list);
		View x = fields.getChildAt(Sharam.Field.x.ordinal());
		tap(x.findViewById(R.id.seekbar), 0);
		x.findViewById(R.id.inc_button).performClick();
		// The tap at 0 sets x to its minimum, 0, and one increment adds 0.01.
		assertEquals(0.01f, Sharam.getList(prefs).get(10).getFloat(Sharam.Field.x), 0);
		x.findViewById(R.id.default_button).performClick();
		x.findViewById(R.id.dec_button).performClick();
		// The default button restores 0.5, and one decrement gives 0.49.
		assertEquals(0.49f, Sharam.getList(prefs).get(10).getFloat(Sharam.Field.x), 0);
		View color = fields.getChildAt(Sharam.Field.color.ordinal());
		assertEquals("Random", ((Button) color.findViewById(R.id.default_button)).getText());

		List<WallpaperCommandRecord> sent = shadowOf(WallpaperManager.getInstance(a)).getWallpaperCommandRecords();
		// Only the last two commands are checked: a select of shape 10 (x -1), then a field set (x
		// -2) for field x with value 0.
		WallpaperCommandRecord select = sent.get(sent.size() - 2), drag = sent.get(sent.size() - 1);
		assertEquals("com.allarix.flatlib.ACTION_EDIT", drag.action);
		assertEquals(-1, select.x);
		assertEquals(10, select.y);
		assertEquals(-2, drag.x);
		assertEquals(Sharam.Field.x.ordinal(), drag.y);
		assertEquals(0, drag.z);
	}

	@Test
	public void removingAShapeBeforeTheLastSelectsTheOneAfterIt() {
		RandomizeActivityTest.setWallpaper();
		EditActivity a = Robolectric.buildActivity(EditActivity.class).setup().get();
		tap(a.findViewById(R.id.seekbar0), 0);
		a.findViewById(R.id.edit_button_remove).performClick();
		// Removing shape 1 of 10 leaves 9, and the selection stays at position 1, now the shape
		// that followed.
		assertEquals("Selection: 1 of 9", ((TextView) a.findViewById(R.id.selection_text)).getText().toString());
	}

	@Test
	public void withoutTheWallpaperItOpensTheChooser() {
		// Only create() is run, because the activity starts the chooser instead of showing the
		// editor.
		RandomizeActivityTest.assertOpensChooser(Robolectric.buildActivity(EditActivity.class).create().get());
	}
}
