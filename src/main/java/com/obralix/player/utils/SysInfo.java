package com.obralix.player.utils;

import android.os.Build;

/**
 * Facts about the device the player runs on.
 */
public class SysInfo {

	private static final String ABI_ARMV7 = "armeabi-v7a";

	/**
	 * True when the primary ABI of the device is ARMv7, the CPU the bundled decoder is built for.
	 */
	public static boolean isArmV7() {
		return Build.SUPPORTED_ABIS.length > 0 && ABI_ARMV7.equals(Build.SUPPORTED_ABIS[0]);
	}
}
