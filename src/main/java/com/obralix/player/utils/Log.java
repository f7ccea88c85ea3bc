package com.obralix.player.utils;

import android.content.Context;

/**
 * Thin wrapper over android.util.Log. Verbose, debug and info output is written only when init
 * turned debugging on; warnings and errors are always written.
 */
public class Log {

	private static boolean sDebug;

	public static void init(Context context, boolean debug) {
		sDebug = debug;
	}

	public static void v(String tag, String msg) {
		if (sDebug) {
			android.util.Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (sDebug) {
			android.util.Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (sDebug) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		android.util.Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		android.util.Log.e(tag, msg, tr);
	}
}
