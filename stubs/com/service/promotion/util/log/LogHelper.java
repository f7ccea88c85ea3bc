// Stand-in for the promotion/ad SDK (not rebuilt): the SDK's log switch and log output.
package com.service.promotion.util.log;

import android.util.Log;

public class LogHelper {

	private static boolean sDebug;

	public static void setDebug(boolean debug) {
		sDebug = debug;
	}

	public static void d(String tag, String msg) {
		if (sDebug) {
			Log.d(tag, msg);
		}
	}
}
