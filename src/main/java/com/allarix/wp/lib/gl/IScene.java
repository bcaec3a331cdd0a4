/*
 * Lists the calls made on a scene: GL surface hooks matching the Renderer's, scroll step and
 * offset, touch, commands, visibility, preference handling and release.
 */
package com.allarix.wp.lib.gl;

import android.content.SharedPreferences;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * What the renderer asks of a scene.
 */
public interface IScene {
	void setStandardRenderer(boolean b);

	void handleLegacyPrefs(SharedPreferences prefs);

	void refresh(boolean newData);

	void setXStep(float xStep);

	void setXOffset(float xOffset);

	boolean onTouchEvent(MotionEvent event);

	void onSurfaceCreated(GL10 glUnused, EGLConfig config);

	void onSurfaceChanged(GL10 glUnused, int width, int height);

	void onDrawFrame(GL10 glUnused);

	void onCommand(String action, int x, int y, int z);

	void onVisibilityChanged(boolean visible);

	void release();
}
