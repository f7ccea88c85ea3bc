// Stand-in for the promotion/ad SDK (not rebuilt): the SDK's log switch; the stand-in logs nothing.
package com.service.promotion.util.log;

public class LogHelper {

	public static void setDebug(boolean debug) {
	}
}
