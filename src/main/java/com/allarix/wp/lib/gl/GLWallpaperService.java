/*
 * Runs a Renderer for a wallpaper engine on its own thread. Engine callbacks only write fields of
 * the GLThread under its monitor and call notifyAll. The thread's loop waits until it can draw,
 * creates the window surface when needed, and calls the renderer's created, changed and draw hooks
 * before swapping. The static EGL helpers are also used by PixelBuffer.
 */
package com.allarix.wp.lib.gl;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.opengles.GL10;

/**
 * A wallpaper service whose engine draws with OpenGL ES 2 on its own thread, through EGL14. The
 * renderer gets null for GL10 and EGLConfig: it calls GLES20 directly.
 */
public abstract class GLWallpaperService extends WallpaperService {

	public interface Renderer {
		void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDrawFrame(GL10 gl);
	}

	public static final int RENDERMODE_WHEN_DIRTY = 0;
	public static final int RENDERMODE_CONTINUOUSLY = 1;

	/**
	 * Draws while it has a surface of known size and is visible: every frame, or in
	 * RENDERMODE_WHEN_DIRTY one frame per requestRender.
	 */
	public class GLEngine extends Engine {
		private GLThread mGLThread;

		/**
		 * This must run before the engine's surface or visibility callbacks, since they all
		 * synchronize on mGLThread, which stays null until here.
		 */
		public void setRenderer(Renderer renderer) {
			mGLThread = new GLThread(renderer);
			mGLThread.start();
		}

		public void setRenderMode(int renderMode) {
			synchronized (mGLThread) {
				mGLThread.mRenderMode = renderMode;
				mGLThread.notifyAll();
			}
		}

		/**
		 * This only matters in RENDERMODE_WHEN_DIRTY. The flag is cleared when the loop starts a
		 * frame, so several requests made before then draw a single frame.
		 */
		public void requestRender() {
			synchronized (mGLThread) {
				mGLThread.mRequested = true;
				mGLThread.notifyAll();
			}
		}

		/**
		 * Frames drawn so far.
		 */
		public int getFrameCount() {
			synchronized (mGLThread) {
				return mGLThread.mFrames;
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			synchronized (mGLThread) {
				mGLThread.mVisible = visible;
				mGLThread.notifyAll();
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			synchronized (mGLThread) {
				mGLThread.mHolder = holder;
				mGLThread.notifyAll();
			}
		}

		/**
		 * The size comes from here: the holder's frame is empty while the engine isn't attached.
		 */
		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			synchronized (mGLThread) {
				mGLThread.mWidth = width;
				mGLThread.mHeight = height;
				mGLThread.mSizeChanged = true;
				mGLThread.notifyAll();
			}
		}

		/**
		 * Returns once the GL thread has let go of the surface.
		 */
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			synchronized (mGLThread) {
				mGLThread.mHolder = null;
				mGLThread.notifyAll();
				// Waits for the loop's releaseSurface, which nulls mSurface and notifies. The
				// isAlive check keeps this from waiting on a thread that has already ended.
				while (mGLThread.mSurface != null && mGLThread.isAlive()) {
					try {
						mGLThread.wait();
					} catch (InterruptedException e) {
						break;
					}
				}
			}
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			synchronized (mGLThread) {
				// mDone wakes the loop out of its wait; join then blocks until the finally block
				// has destroyed the surface and context.
				mGLThread.mDone = true;
				mGLThread.notifyAll();
			}
			try {
				mGLThread.join();
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * The state fields are guarded by the thread object itself.
	 */
	static class GLThread extends Thread {
		private final Renderer mRenderer;
		SurfaceHolder mHolder;
		boolean mVisible, mRequested, mSizeChanged, mDone;
		int mWidth, mHeight, mFrames;
		int mRenderMode = RENDERMODE_CONTINUOUSLY;
		EGLSurface mSurface;
		private EGLDisplay mDisplay;
		private EGLConfig mConfig;
		private EGLContext mContext;

		GLThread(Renderer renderer) {
			super("GLThread");
			mRenderer = renderer;
		}

		@Override
		public void run() {
			mDisplay = initDisplay();
			mConfig = chooseConfig(mDisplay, EGL14.EGL_WINDOW_BIT, 16);
			mContext = createContext(mDisplay, mConfig);
			try {
				while (true) {
					boolean created, resized;
					int w, h;
					synchronized (this) {
						// Waits for a holder, visibility, a size (mWidth > 0) and a due frame.
						// Losing the holder releases the surface here, while the lock is still
						// held.
						while (!mDone && !(mHolder != null && mVisible && mWidth > 0
								&& (mRequested || mRenderMode == RENDERMODE_CONTINUOUSLY))) {
							if (mHolder == null) {
								releaseSurface();
							}
							wait();
						}
						if (mDone) {
							break;
						}
						mRequested = false;
						created = mSurface == null;
						if (created) {
							mSurface = EGL14.eglCreateWindowSurface(mDisplay, mConfig, mHolder,
									new int[] { EGL14.EGL_NONE }, 0);
						}
						// A new surface always counts as resized, so onSurfaceChanged follows
						// every onSurfaceCreated.
						resized = created || mSizeChanged;
						mSizeChanged = false;
						// The size and flags are copied under the lock, and the renderer runs
						// outside it, so engine callbacks aren't blocked while a frame draws.
						w = mWidth;
						h = mHeight;
					}
					if (created) {
						// The context is bound only when a surface is created; releaseSurface
						// unbinds it, so each new surface must make it current again.
						EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext);
						mRenderer.onSurfaceCreated(null, null);
					}
					if (resized) {
						mRenderer.onSurfaceChanged(null, w, h);
					}
					mRenderer.onDrawFrame(null);
					EGL14.eglSwapBuffers(mDisplay, mSurface);
					synchronized (this) {
						mFrames++;
						notifyAll();
					}
				}
			} catch (InterruptedException e) {
			} finally {
				// Runs on exit by mDone or by interruption, so the surface and context are
				// destroyed on the GL thread; the display stays initialised.
				synchronized (this) {
					releaseSurface();
				}
				EGL14.eglDestroyContext(mDisplay, mContext);
			}
		}

		private void releaseSurface() {
			if (mSurface != null) {
				EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
						EGL14.EGL_NO_CONTEXT);
				EGL14.eglDestroySurface(mDisplay, mSurface);
				mSurface = null;
				notifyAll();
			}
		}
	}

	static EGLDisplay initDisplay() {
		EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		EGL14.eglInitialize(display, new int[2], 0, new int[2], 1);
		return display;
	}

	/**
	 * An RGB 888 config for OpenGL ES 2 with the given depth buffer size.
	 */
	static EGLConfig chooseConfig(EGLDisplay display, int surfaceType, int depthSize) {
		int[] attribs = { EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
				EGL14.EGL_DEPTH_SIZE, depthSize, EGL14.EGL_SURFACE_TYPE, surfaceType,
				EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE };
		// Only the first matching config is requested and returned; with no match the slot stays
		// null.
		EGLConfig[] configs = new EGLConfig[1];
		EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, new int[1], 0);
		return configs[0];
	}

	static EGLContext createContext(EGLDisplay display, EGLConfig config) {
		return EGL14.eglCreateContext(display, config, EGL14.EGL_NO_CONTEXT,
				new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE }, 0);
	}
}
