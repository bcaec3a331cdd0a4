package com.allarix.minima;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.allarix.wp.settings.SettingsActivity;
import com.allarix.wp.settings.SettingsProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the settings from the launcher entry, as Android would, and writes a picture of the
 * screen to target/settings.png. Run: mvn -q test -Dtest=StartSettings
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartSettings {
	@Test
	public void start() throws Exception {
		Activity proxy = Robolectric.buildActivity(SettingsProxy.class).setup().get();
		Intent intent = shadowOf(proxy).getNextStartedActivity();
		Activity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View decor = settings.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/settings.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Settings screen (" + intent.getComponent().getShortClassName() + "): "
				+ file + ", " + bitmap.getWidth() + "x" + bitmap.getHeight() + ", " + file.length() + " bytes");
	}
}
