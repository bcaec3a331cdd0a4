/*
 * Robolectric tests of the screenshot screen. rendered() builds the screen and waits until the
 * background render enables the save button. One test then checks the preview bitmap's size and
 * that saving writes a file and shows a dialog. The other checks that sharing sends a PNG stream
 * whose file exists.
 */
package com.allarix.wp.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.Display;
import android.widget.ImageView;

import com.allarix.flatlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotActivityTest {

	/** Opens the screen and waits for its background render to reach the preview. */
	private static ScreenShotActivity rendered() throws InterruptedException {
		ScreenShotActivity a = Robolectric.buildActivity(ScreenShotActivity.class).setup().get();
		// Polls up to 200 times at 50 ms (about 10 s). Each pass idles the main looper so results
		// posted back from the render thread are delivered, and the save button's enabled state
		// marks completion.
		for (int i = 0; i < 200 && !a.findViewById(R.id.screenshot_button_save).isEnabled(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return a;
	}

	@Test
	public void screenshotIsSquareAndSaved() throws InterruptedException {
		ScreenShotActivity a = rendered();
		ImageView preview = a.findViewById(R.id.screenshot_preview_image);
		Bitmap shot = ((BitmapDrawable) preview.getDrawable()).getBitmap();
		Display d = a.getWindowManager().getDefaultDisplay();
		// The shot must be a square whose side is 1.5 times the longer display edge. For example,
		// a 480 by 800 display gives (int) (1.5 * 800) = 1200.
		int side = (int) (1.5 * Math.max(d.getWidth(), d.getHeight()));
		assertEquals(side, shot.getWidth());
		assertEquals(side, shot.getHeight());
		assertTrue(a.findViewById(R.id.screenshot_button_share).isEnabled());

		a.findViewById(R.id.screenshot_button_save).performClick();
		// Saving writes into the PicDir folder under external storage. Exactly one non-empty file
		// is expected, so the folder must start empty in this test.
		File[] saved = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.PicDir)).listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].length() > 0);
		assertEquals("Screenshot Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void shareSendsTheImage() throws InterruptedException {
		ScreenShotActivity a = rendered();
		a.findViewById(R.id.screenshot_button_share).performClick();
		// Share starts a chooser, and the actual ACTION_SEND intent is wrapped in the chooser's
		// EXTRA_INTENT.
		Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
	}
}
