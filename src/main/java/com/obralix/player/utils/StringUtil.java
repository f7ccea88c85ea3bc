package com.obralix.player.utils;

import java.util.Locale;

/**
 * Text helpers of the video lists.
 */
public class StringUtil {

	private static final double MB = 1024 * 1024;

	/**
	 * A file size in megabytes with two decimals, for example 5242880 gives "5.00MB". The unit
	 * never changes, so a longer text always means a bigger file.
	 */
	public static String formatFileSize2(long size) {
		return String.format(Locale.US, "%.2fMB", size / MB);
	}

	/**
	 * True when the text starts with a letter, which gets its own group header.
	 */
	public static boolean isLetter(String text) {
		return text != null && text.length() > 0 && Character.isLetter(text.charAt(0));
	}
}
