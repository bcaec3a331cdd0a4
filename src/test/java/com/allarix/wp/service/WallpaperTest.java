/*
 * Robolectric tests that drive the real wallpaper engine and check the scene it builds.
 * startEngine repeats Android's engine lifecycle; frames asks for renders one at a time and polls
 * the frame counter. get and scene read private fields by reflection. Each test writes
 * preferences, then calls start, which uses render-when-dirty mode so frames appear only when
 * asked for; stop tears the engine down after every test. Touches, offsets, commands, sensor
 * events and preference commits then go in through the engine or SharedPreferences, and results
 * are read from Scene and Shape fields.
 */
package com.allarix.wp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.allarix.wp.gl.Scene;
import com.allarix.wp.gl.Shape;
import com.allarix.wp.gl.Sharam;
import com.allarix.wp.gl.Triangle;
import com.allarix.wp.lib.gl.ColorScale;
import com.allarix.wp.lib.gl.GLWallpaperService;
import com.allarix.wp.lib.gl.IRandomizeActivity;
import com.allarix.wp.lib.gl.JokoRenderer;
import com.allarix.wp.lib.gl.SceneBase;
import com.allarix.wp.shader.SpriteBatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	/**
	 * The custom command action the editor sends; EditActivityTest checks the same string.
	 */
	private static final String EDIT = "com.allarix.flatlib.ACTION_EDIT";
	/**
	 * Set only by start(); stop() dereferences it, so every test here must call start().
	 */
	private GLWallpaperService.GLEngine engine;
	/**
	 * The app's default preferences, which the wallpaper reads. Values must be committed before
	 * start() to be seen at creation.
	 */
	private SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Creates the service and its engine as Android does and shows it on a 1080x1920 surface.
	 */
	public static GLWallpaperService.GLEngine startEngine(int renderMode) {
		// Creates the service, engine, surface and a 1080x1920 display in the same order Android
		// does.
		MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
		GLWallpaperService.GLEngine engine = (GLWallpaperService.GLEngine) service.onCreateEngine();
		SurfaceHolder holder = engine.getSurfaceHolder();
		engine.onCreate(holder);
		// Set before the surface exists, so the render thread starts in the requested mode.
		engine.setRenderMode(renderMode);
		engine.onSurfaceCreated(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBX_8888, 1080, 1920);
		engine.onVisibilityChanged(true);
		return engine;
	}

	/**
	 * Waits until the engine has drawn n frames more, asking for each.
	 */
	public static void frames(GLWallpaperService.GLEngine engine, int n) throws InterruptedException {
		for (int i = 0; i < n; i++) {
			int frame = engine.getFrameCount();
			engine.requestRender();
			// Polls every 1 ms for up to 5000 tries. On timeout it moves on without failing, so a
			// stalled engine shows up as a later assertion failure.
			for (int t = 0; engine.getFrameCount() == frame && t < 5000; t++) {
				Thread.sleep(1);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(Object o, Class<?> c, String name) throws ReflectiveOperationException {
		// getDeclaredField sees only fields declared on c itself, which is why callers pass
		// SceneBase.class for inherited fields.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}

	public static Scene scene(GLWallpaperService.GLEngine engine) throws ReflectiveOperationException {
		// mRenderer is looked up on the engine's runtime class, MyEngine, and scene on
		// JokoRenderer, where it is declared.
		return get(get(engine, engine.getClass(), "mRenderer"), JokoRenderer.class, "scene");
	}

	private Scene start() throws Exception {
		engine = startEngine(GLWallpaperService.RENDERMODE_WHEN_DIRTY);
		// Two requested frames, so tests can expect a frame count of exactly 2 here.
		frames(engine, 2);
		return scene(engine);
	}

	@After
	public void stop() {
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onDestroy();
	}

	private List<Shape> shapes(Scene scene) throws ReflectiveOperationException {
		return get(scene, Scene.class, "mShapes");
	}

	/**
	 * Drags from x 900 to 300 at y 500 in 12 steps of 50 px, one millisecond apart: a 600 px
	 * leftward swipe.
	 */
	private void swipe() {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 900, 500, 0));
		for (int i = 1; i <= 12; i++) {
			engine.onTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 900 - 50 * i, 500, 0));
		}
		engine.onTouchEvent(MotionEvent.obtain(0, 13, MotionEvent.ACTION_UP, 300, 500, 0));
	}

	@Test
	public void rendersTheShapeListFromTheSettings() throws Exception {
		// Type 0 with defaults, then type 1 at half alpha. ';' separates shapes and ',' ends each
		// key=value pair.
		prefs.edit().putString(Sharam.SHARAMS, "type=0.0,;type=1.0,alpha=0.5,").commit();
		Scene scene = start();

		assertEquals(2, engine.getFrameCount());
		assertEquals(2, shapes(scene).size());
		// a circle of 18 triangles and a square of 10
		assertEquals(28, ((List<?>) get(scene, SceneBase.class, "models")).size());
		// the opaque circle's core is drawn first without blending (pass 0), then the rest (pass 1)
		List<SpriteBatch> batches = get(scene, SceneBase.class, "mBatchList");
		assertEquals(3, batches.size());
		assertEquals(0, batches.get(0).getBatchId().pass);
		assertEquals(1, batches.get(1).getBatchId().pass);
		// a batch made from one model takes that model's batch id, and draws with its shader
		Triangle tri = shapes(scene).get(0).getTris().get(0);
		// A batch built outside the scene from a single triangle, drawn on the test thread.
		SpriteBatch one = new SpriteBatch(scene, tri);
		one.draw();
		assertTrue(one.isBatchMatch(tri.getBatchId()));
	}

	@Test
	public void followsASettingsChange() throws Exception {
		Scene scene = start();

		prefs.edit().putString(Sharam.SHARAMS, "type=0.0,").commit();

		// Checked straight after commit with no frame drawn, so the scene must rebuild from the
		// preference change itself.
		assertEquals(1, shapes(scene).size());
		assertEquals(18, ((List<?>) get(scene, SceneBase.class, "models")).size());
	}

	@Test
	public void followsSettingsAfterTheSurfaceComesBackAtTheSameSize() throws Exception {
		Scene scene = start();
		// Recreated without onSurfaceChanged, i.e. at the same 1080x1920 size; preference changes
		// must still reach the scene afterwards.
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		frames(engine, 1);

		prefs.edit().putString(Sharam.SHARAMS, "type=0.0,").commit();

		assertEquals(1, shapes(scene).size());
	}

	@Test
	public void swipesScrollUntilTheLauncherDoesThenItsOffsetsShiftTheShapes() throws Exception {
		// Turns on scrolling driven by swipes, for launchers that send no offsets.
		prefs.edit().putBoolean("SHARED_PREFS_SIMULATED_SCROLLING_2", true).commit();
		Scene scene = start();
		Shape shape = shapes(scene).get(0);
		float x = shape.x;

		swipe();
		frames(engine, 60);
		// Sixty frames let the scroll settle; the leftward swipe takes the offset to the end, 1.
		assertEquals(1, scene.mCurXOffset, 0.01);
		// With a delta of 1, the shape must have moved by more than 1 unit.
		assertNotEquals(x, shape.x, 1);

		x = shape.x;
		// A real launcher offset: 0.25 with a step of 0.25, i.e. the second of five pages.
		engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, 0, 0);
		frames(engine, 20);
		assertEquals(0.25, scene.mCurXOffset, 0.01);
		assertNotEquals(x, shape.x, 1);

		swipe();
		// Once the launcher has sent offsets, a swipe no longer changes the target: it stays
		// exactly 0.25.
		assertEquals(0.25, scene.mTargetXOffset, 0);
	}

	@Test
	public void iconDropAndTapFlattenTheShapesWhenEnabled() throws Exception {
		Scene scene = start();
		Shape shape = shapes(scene).get(0);
		float sx = shape.sx;

		engine.onCommand(WallpaperManager.COMMAND_DROP, 500, 900, 0, null, false);
		frames(engine, 5);
		// Within five frames of an icon drop at (500, 900), the first shape's x scale must shrink
		// by more than 0.5.
		assertTrue(shape.sx < sx - 0.5);

		prefs.edit().putBoolean("SHARED_PREFS_TAP_FLATTENS", false).commit();
		// The shape is fetched again because the preference change rebuilds the shape list.
		shape = shapes(scene).get(0);
		frames(engine, 1);
		sx = shape.sx;
		engine.onCommand(WallpaperManager.COMMAND_TAP, 500, 900, 0, null, false);
		frames(engine, 5);
		// With tap flattening off, a tap leaves sx exactly unchanged.
		assertEquals(sx, shape.sx, 0);
	}

	@Test
	public void tiltMovesTheShapes() throws Exception {
		prefs.edit().putInt("SHARED_PREFS_TILT_EFFECT_AMOUNT", 50).commit();
		SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
		// The gravity sensor is added before start(), so it exists when the wallpaper looks for
		// sensors.
		Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_GRAVITY);
		shadowOf(sensors).addSensor(gravity);
		Scene scene = start();
		// Index 9 is the last of the ten default shapes.
		Shape shape = shapes(scene).get(9);
		float x = shape.x;

		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(gravity).setValues(new float[] { 5, 0, 8 }).build());
		frames(engine, 1);

		assertNotEquals(x, shape.x, 1);
	}

	@Test
	public void editorCommandsSelectAShapeAndSetItsFields() throws Exception {
		Scene scene = start();

		// An x of -1 means select; y is the shape index, here the first.
		engine.onCommand(EDIT, -1, 0, 0, null, false);
		Shape shape = shapes(scene).get(0);
		assertTrue(get(shape, Shape.class, "mSelected"));
		assertFalse(get(shapes(scene).get(1), Shape.class, "mSelected"));
		// in edit mode each shape is one quad
		assertEquals(2, shape.getTris().size());

		float x = shape.x;
		// An x of -2 sets a field: y is the field ordinal and z the raw value. A z of 2500 is
		// expected to move the shape 15 units left of where it was.
		engine.onCommand(EDIT, -2, Sharam.Field.x.ordinal(), 2500, null, false);
		assertEquals(x - 15, shape.x, 0.001);
	}

	@Test
	public void autoSwitchRandomizesOnSchedule() throws Exception {
		// "1" is an entry of the interval list, not a count of seconds.
		prefs.edit().putString("SHARED_PREFS_AUTO_SWITCH_INTERVAL", "1").commit();
		Scene scene = start();
		// the first frame only schedules the switch, an interval (10 s) from now
		assertEquals(System.currentTimeMillis() + 10000, IRandomizeActivity.getNextRefreshTime(prefs), 1000);
		// Runs work the first frame posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();

		// the time comes: the switch runs on its own thread and unlocks the settings when done
		IRandomizeActivity.setNextRefreshTime(prefs.edit(), System.currentTimeMillis() - 1, true);
		frames(engine, 1);
		// Waits up to about 5 s for colour 1 to be written and for lockdown to be cleared.
		for (int t = 0; t < 5000 && (prefs.getString("SHARED_PREFS_COLOR_1", null) == null
				|| prefs.getBoolean("lockdown", false)); t++) {
			Thread.sleep(1);
		}
		shadowOf(Looper.getMainLooper()).idle();

		// The scene's clear colour red must match the new colour 1, so the switched theme reached
		// the renderer.
		assertEquals(new ColorScale(prefs.getString("SHARED_PREFS_COLOR_1", null)).r, scene.mParams.mClearColor[0], 0.001);
	}

	@Test
	public void aThemeSwitchFadesInUnderAnOverlayThatThenHides() throws Exception {
		IRandomizeActivity.setShouldFadeIn(RuntimeEnvironment.getApplication(), true);
		Scene scene = start();
		List<Shape> shapes = shapes(scene);
		// Ten default shapes plus the fade overlay, added last.
		assertEquals(11, shapes.size());
		Triangle overlay = shapes.get(10).getTris().get(0);
		assertTrue(overlay.isShown());

		// Thirty frames are enough for the fade to finish and hide the overlay.
		frames(engine, 30);
		assertFalse(overlay.isShown());
	}

	@Test
	public void drawsOnlyWhileVisible() throws Exception {
		start();
		engine.onVisibilityChanged(false);
		engine.requestRender();
		Thread.sleep(50);
		// While hidden, a render request draws nothing: the count stays at the 2 from start().
		assertEquals(2, engine.getFrameCount());

		engine.onVisibilityChanged(true);
		frames(engine, 1);
		assertTrue(engine.getFrameCount() > 2);
	}
}
