/*
 * The service builds one engine per onCreateEngine call. Each engine creates its own renderer in
 * its constructor and registers it with the GL engine. Every later system callback is forwarded to
 * that renderer. Visibility and surface-destruction callbacks first run the GLEngine's own
 * handling and only then reach the renderer.
 */
package com.allarix.wp.service;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.allarix.wp.lib.gl.GLWallpaperService;
import com.allarix.wp.lib.gl.JokoRenderer;

/**
 * The live wallpaper. Its engine hands the renderer what the system reports: offsets, touches,
 * commands, visibility and the end of the surface.
 */
public class MyWallpaperService extends GLWallpaperService {

	@Override
	public Engine onCreateEngine() {
		return new MyEngine();
	}

	class MyEngine extends GLEngine {
		JokoRenderer mRenderer;

		MyEngine() {
			// The renderer is created and set in the constructor, so it already exists when
			// onCreate and the surface callbacks arrive.
			mRenderer = MyRenderer.generate(MyWallpaperService.this, true, 16);
			setRenderer(mRenderer);
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Wallpaper engines get no touch events unless they enable them; without this,
			// onTouchEvent is never called.
			setTouchEventsEnabled(true);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
				int xPixelOffset, int yPixelOffset) {
			mRenderer.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
		}

		@Override
		public void onTouchEvent(MotionEvent event) {
			mRenderer.onTouchEvent(event);
		}

		@Override
		public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
			mRenderer.onCommand(action, x, y, z);
			// Only action and coordinates reach the renderer; extras are dropped, and no result
			// bundle is returned even when one is requested.
			return null;
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// The super call runs first, so the GL engine has handled the change before the
			// renderer learns of it.
			mRenderer.onVisibilityChanged(visible);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// The renderer is told after the GL engine has handled the destroyed surface.
			mRenderer.onSurfaceDestroyed();
		}
	}
}
