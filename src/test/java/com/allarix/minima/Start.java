package com.allarix.minima;

import com.allarix.wp.gl.Scene;
import com.allarix.wp.lib.gl.GLWallpaperService;
import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.service.WallpaperTest;
import com.allarix.wp.shader.SpriteBatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Starts the live wallpaper in Robolectric as Android would, lets it draw and tells what it drew.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		GLWallpaperService.GLEngine engine = WallpaperTest.startEngine(GLWallpaperService.RENDERMODE_CONTINUOUSLY);
		while (engine.getFrameCount() < 60) {
			Thread.sleep(10);
		}
		engine.onVisibilityChanged(false);
		Scene scene = WallpaperTest.scene(engine);
		List<SpriteBatch> batches = WallpaperTest.get(scene, SceneBase.class, "mBatchList");
		int vertices = 0;
		for (SpriteBatch b : batches) {
			vertices += b.mPosBuffer.capacity() / 3;
		}
		System.out.println("Drew " + engine.getFrameCount() + " frames of " + scene.mCanvasWidth + "x"
				+ scene.mCanvasHeight + ": " + ((List<?>) WallpaperTest.get(scene, Scene.class, "mShapes")).size()
				+ " shapes, " + ((List<?>) WallpaperTest.get(scene, SceneBase.class, "models")).size()
				+ " triangles in " + batches.size() + " batches (one draw call each), " + vertices
				+ " vertices a frame");
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
	}
}
