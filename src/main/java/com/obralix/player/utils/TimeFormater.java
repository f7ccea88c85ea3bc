package com.obralix.player.utils;

import java.util.Locale;

/**
 * Turns second counts into the texts shown by the settings screens and the video lists.
 */
public class TimeFormater {

	/**
	 * A setting interval, for example 90 gives "1 min 30 s" and 60 gives "1 min".
	 */
	public static String formatIntervalSecond(int second) {
		int minute = second / 60;
		int rest = second % 60;
		if (minute == 0) {
			return rest + " s";
		}
		if (rest == 0) {
			return minute + " min";
		}
		return minute + " min " + rest + " s";
	}

	/**
	 * A play position or duration as "mm:ss", or "h:mm:ss" from one hour on.
	 */
	public static String getDisplayTimeAtSecond(long second) {
		long hour = second / 3600;
		long minute = second % 3600 / 60;
		long rest = second % 60;
		if (hour > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hour, minute, rest);
		}
		return String.format(Locale.US, "%02d:%02d", minute, rest);
	}
}
