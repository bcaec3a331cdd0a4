package com.allarix.wp.lib.gl;

import android.util.Log;

/**
 * Log wrapper: info and debug lines are written only in debug mode; warnings and errors always.
 */
public class Logger {
	public static boolean DEBUG_MODE = false;

	public static void setDebugMode(boolean debugMode) {
		DEBUG_MODE = debugMode;
	}

	public static void d(String tag, String msg) {
		if (DEBUG_MODE) Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		if (DEBUG_MODE) Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable t) {
		Log.w(tag, msg, t);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, msg, t);
	}
}
