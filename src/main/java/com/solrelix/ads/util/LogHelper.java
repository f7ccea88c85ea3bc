package com.solrelix.ads.util;

import android.util.Log;

/**
 * Log calls of the ads package, written to the Android log under the caller's tag.
 */
public class LogHelper {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
