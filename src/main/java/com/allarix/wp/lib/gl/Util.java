/*
 * Static helpers shared across the wallpaper. Typed preference reads take the key and the default
 * from the same JokoEnum.IJokoPref. There are small maths helpers for GL code, and reading a raw
 * resource into a String. Pro-build checks and an upgrade dialog both compare the package name
 * against R.string.ProPackageName. One static Random serves every getRand call, and the recent
 * theme title is static state set and cleared through its two methods.
 */
package com.allarix.wp.lib.gl;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.opengl.Matrix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Random;

public class Util {
	/**
	 * One generator shared by all getRand calls in the process.
	 */
	private static final Random sRand = new Random();
	private static String sRecentThemeTitle = null;

	/**
	 * The key and the fallback both come from the same pref, so a missing key yields that pref's
	 * default.
	 */
	public static int getInt(SharedPreferences prefs, JokoEnum.IJokoPref pref) {
		return prefs.getInt(pref.getName(), pref.getDefInt());
	}

	public static boolean getBool(SharedPreferences prefs, JokoEnum.IJokoPref pref) {
		return prefs.getBoolean(pref.getName(), pref.getDefBool());
	}

	public static String getString(SharedPreferences prefs, JokoEnum.IJokoPref pref) {
		return prefs.getString(pref.getName(), pref.getDefString());
	}

	/**
	 * For numbers kept as strings, such as list preference values.
	 */
	public static int getIntFromString(SharedPreferences prefs, JokoEnum.IJokoPref pref) {
		// Integer.parseInt throws NumberFormatException if the stored or default string is not a
		// whole number.
		return Integer.parseInt(getString(prefs, pref));
	}

	public static float clamp(float value, float min, float max) {
		// Example: clamp(1.4, 0, 1) gives min(1, 1.4) = 1, then max(0, 1) = 1. If min exceeds max,
		// the result is always min.
		return Math.max(min, Math.min(max, value));
	}

	public static float lerp(float from, float to, float t) {
		// Example: lerp(2, 6, 0.25) = 2 + 4 * 0.25 = 3. A t outside 0..1 extrapolates past the
		// ends rather than stopping at them.
		return from + (to - from) * t;
	}

	/**
	 * A random value from -range to range.
	 */
	public static float getRand(float range) {
		// nextFloat is in [0, 1), so the result lies in [-range, range): range itself is never
		// returned.
		return (sRand.nextFloat() * 2 - 1) * range;
	}

	public static void rotateM(float[] m, int offset, float angle, float x, float y, float z) {
		Matrix.rotateM(m, offset, angle, x, y, z);
	}

	public static boolean getCoverageAA() {
		// Returns a constant false; no device or setting is consulted.
		return false;
	}

	public static String readTextFileFromRawResource(Context context, int resourceId) {
		StringBuilder body = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(resourceId)))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine strips line terminators, so each line gets '\n' back, including the
				// last one.
				body.append(line).append('\n');
			}
		} catch (IOException e) {
			// On a read or close failure the partial text is dropped and callers receive null,
			// which they must handle.
			return null;
		}
		return body.toString();
	}

	/**
	 * The folder, under external storage, for screenshots and theme thumbnails.
	 */
	public static String getStorageDir(Context context) {
		return context.getString(R.string.PicDir);
	}

	public static void setRecentThemeTitle(String title) {
		sRecentThemeTitle = title;
	}

	public static void clearRecentThemeTitle() {
		sRecentThemeTitle = null;
	}

	/**
	 * Only the pro package is pro; this one is the free build.
	 */
	public static boolean isPro(Context context) {
		// Decided only by the running package name, so the same code reports pro or free depending
		// on which package it is built into.
		return context.getPackageName().equals(context.getString(R.string.ProPackageName));
	}

	public static void showPro(final Context context) {
		new AlertDialog.Builder(context)
				.setMessage(R.string.ShowProMessage)
				.setPositiveButton("Get Pro", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + context.getString(R.string.ProPackageName)));
						context.startActivity(intent);
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	/**
	 * Called before super.onCreate: gives the activity the floating theme where the resources ask
	 * for it.
	 */
	public static void floatWindow(Activity activity) {
		if (activity.getResources().getBoolean(R.bool.FloatActivity)) {
			activity.setTheme(R.style.AppThemeFloat);
		}
	}

	public static boolean isWallpaperSet(Context context) {
		WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
		// getWallpaperInfo returns null when the current wallpaper is not a live one. Otherwise
		// the live wallpaper's package must equal ours.
		return info != null && info.getPackageName().equals(context.getPackageName());
	}
}
