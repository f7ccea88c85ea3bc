package com.obralix.player.utils;

import android.os.Environment;

import java.io.File;

/**
 * Access to the external storage where the videos live.
 */
public class StorageUtil {

	public static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}

	public static String getExternalStorageState() {
		return Environment.getExternalStorageState();
	}
}
