package com.allarix.wp.lib.gl;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Off-screen rendering: an EGL14 pbuffer surface of a fixed size whose frames are read back into
 * bitmaps. Its context is current on the thread that built it.
 */
public class PixelBuffer {
	public int mWidth;
	public int mHeight;
	private GLWallpaperService.Renderer mRenderer;
	private EGLDisplay mDisplay;
	private EGLContext mContext;
	private EGLSurface mSurface;

	public PixelBuffer(int width, int height, int depthSize) {
		mWidth = width;
		mHeight = height;
		mDisplay = GLWallpaperService.initDisplay();
		EGLConfig config = GLWallpaperService.chooseConfig(mDisplay, EGL14.EGL_PBUFFER_BIT, depthSize);
		mContext = GLWallpaperService.createContext(mDisplay, config);
		mSurface = EGL14.eglCreatePbufferSurface(mDisplay, config,
				new int[] { EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE }, 0);
		EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
	}

	public void setRenderer(GLWallpaperService.Renderer renderer) {
		mRenderer = renderer;
		mRenderer.onSurfaceCreated(null, null);
		mRenderer.onSurfaceChanged(null, mWidth, mHeight);
	}

	/**
	 * Draws one frame and returns it. GL rows run bottom-up and hold RGBA bytes, so rows are
	 * flipped and red and blue swapped into ARGB.
	 */
	public Bitmap getBitmap() {
		EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
		mRenderer.onDrawFrame(null);

		IntBuffer ib = ByteBuffer.allocateDirect(mWidth * mHeight * 4).order(ByteOrder.LITTLE_ENDIAN)
				.asIntBuffer();
		GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, ib);
		int[] pixels = new int[mWidth * mHeight];
		for (int y = 0; y < mHeight; y++) {
			for (int x = 0; x < mWidth; x++) {
				int abgr = ib.get((mHeight - 1 - y) * mWidth + x);
				pixels[y * mWidth + x] = (abgr & 0xff00ff00) | ((abgr & 0xff) << 16) | ((abgr >> 16) & 0xff);
			}
		}
		return Bitmap.createBitmap(pixels, mWidth, mHeight, Bitmap.Config.ARGB_8888);
	}

	/**
	 * The display stays initialised: the wallpaper's GL thread may share it.
	 */
	public void close() {
		EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
		EGL14.eglDestroySurface(mDisplay, mSurface);
		EGL14.eglDestroyContext(mDisplay, mContext);
	}
}
