/*
 * Two smoke tests that print figures rather than assert them. The first reuses
 * WallpaperTest.startEngine in continuous mode and waits until 60 frames are drawn. It then hides
 * the wallpaper and reads the scene's private lists through WallpaperTest.get to report shapes,
 * triangles, batches and vertices. The second follows the launcher path: it takes the intent
 * SettingsProxy starts, builds SettingsActivity from it, and renders the window's decor view into
 * a PNG.
 */
package com.allarix.minima;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.allarix.wp.gl.Scene;
import com.allarix.wp.lib.gl.GLWallpaperService;
import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.service.WallpaperTest;
import com.allarix.wp.settings.SettingsActivity;
import com.allarix.wp.settings.SettingsProxy;
import com.allarix.wp.shader.SpriteBatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the live wallpaper in Robolectric as Android would, lets it draw and tells what it drew;
 * opens the settings from the launcher entry and writes a picture of them to target/settings.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		GLWallpaperService.GLEngine engine = WallpaperTest.startEngine(GLWallpaperService.RENDERMODE_CONTINUOUSLY);
		// There is no time limit here: the loop waits as long as the render thread takes to reach
		// 60 frames.
		while (engine.getFrameCount() < 60) {
			Thread.sleep(10);
		}
		// Hides the wallpaper so no new frames are asked for while the fields below are read.
		engine.onVisibilityChanged(false);
		Scene scene = WallpaperTest.scene(engine);
		List<SpriteBatch> batches = WallpaperTest.get(scene, SceneBase.class, "mBatchList");
		int vertices = 0;
		for (SpriteBatch b : batches) {
			// Each vertex position takes three floats, so capacity / 3 gives that batch's vertex
			// count.
			vertices += b.mPosBuffer.capacity() / 3;
		}
		System.out.println("Drew " + engine.getFrameCount() + " frames of " + scene.mCanvasWidth + "x"
				+ scene.mCanvasHeight + ": " + ((List<?>) WallpaperTest.get(scene, Scene.class, "mShapes")).size()
				+ " shapes, " + ((List<?>) WallpaperTest.get(scene, SceneBase.class, "models")).size()
				+ " triangles in " + batches.size() + " batches (one draw call each), " + vertices
				+ " vertices a frame");
		// Same teardown order as WallpaperTest.stop: surface first, then the engine.
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp-xhdpi")
	public void settings() throws Exception {
		Activity proxy = Robolectric.buildActivity(SettingsProxy.class).setup().get();
		// SettingsProxy does not show settings itself. The intent it starts is what the launcher
		// entry leads to, and it is reused below.
		Intent intent = shadowOf(proxy).getNextStartedActivity();
		Activity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		// Runs pending main-looper work so the decor view has been laid out and has a size before
		// it is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = settings.getWindow().getDecorView();
		// The qualifiers give 360x640 dp at xhdpi (2x), so the screen is 720x1280 px; the decor
		// view's measured size is what is captured.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// A relative path, resolved against the test's working directory.
		File file = new File("target/settings.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Settings (" + intent.getComponent().getShortClassName() + ", from the launcher entry): "
				+ file + ", " + bitmap.getWidth() + "x" + bitmap.getHeight() + ", " + file.length() + " bytes");
	}
}
