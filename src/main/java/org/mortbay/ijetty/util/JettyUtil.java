package org.mortbay.ijetty.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.obralix.player.utils.Log;

/**
 * The jetty folder carries a stamp with the versionCode of the app that set it up; a missing or
 * other stamp means the folders must be set up again.
 */
public class JettyUtil {

	private static final String TAG = JettyUtil.class.getSimpleName();
	private static final String VERSION_FILE = "version";

	public static boolean isUpdateNeeded(Context context) {
		try {
			String stored = new String(Files.readAllBytes(getVersionFile().toPath()), StandardCharsets.UTF_8);
			return !stored.equals(String.valueOf(getVersionCode(context)));
		} catch (IOException e) {
			return true;
		}
	}

	static void saveVersion(Context context) {
		try {
			Files.write(getVersionFile().toPath(), String.valueOf(getVersionCode(context)).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.e(TAG, "cannot write the version stamp: " + e);
		}
	}

	private static File getVersionFile() {
		return new File(FileUtil.getJettyDir(), VERSION_FILE);
	}

	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
