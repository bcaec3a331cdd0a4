/*
 * Checks how OpenActivity sends the user to this wallpaper and then finishes. By default it starts
 * ACTION_CHANGE_LIVE_WALLPAPER with MyWallpaperService as the component extra. When only the
 * generic live wallpaper chooser resolves, it starts ACTION_LIVE_WALLPAPER_CHOOSER instead.
 */
package com.allarix.wp.lib.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.allarix.wp.service.MyWallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenActivityTest {

	@Test
	public void opensTheChooserOnThisWallpaperThenCloses() {
		OpenActivity activity = Robolectric.buildActivity(OpenActivity.class).setup().get();

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
		// The extra names the component that the system preview should open directly.
		ComponentName component = started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(new ComponentName(activity, MyWallpaperService.class), component);
		// The activity only hands off and never stays open.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void fallsBackToTheChooserListWhereThereIsNoWallpaperPreview() {
		// With activity checking on, Robolectric's startActivity throws for intents no activity
		// resolves, so the preview intent fails here.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ResolveInfo chooser = new ResolveInfo();
		chooser.activityInfo = new ActivityInfo();
		chooser.activityInfo.packageName = "android";
		chooser.activityInfo.name = "LiveWallpaperChooser";
		// Only the chooser intent is registered, so it is the one start that can succeed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER), chooser);

		OpenActivity activity = Robolectric.buildActivity(OpenActivity.class).setup().get();

		assertEquals(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER,
				shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}
}
