package org.mortbay.ijetty.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.io.FileOutputStream;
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
		File stamp = getVersionFile();
		if (stamp == null || !stamp.isFile()) {
			return true;
		}
		try {
			String stored = new String(Files.readAllBytes(stamp.toPath()), StandardCharsets.UTF_8).trim();
			return !stored.equals(String.valueOf(getVersionCode(context)));
		} catch (IOException e) {
			return true;
		}
	}

	static void saveVersion(Context context) {
		File stamp = getVersionFile();
		if (stamp == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(stamp);
			try {
				out.write(String.valueOf(getVersionCode(context)).getBytes(StandardCharsets.UTF_8));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "cannot write " + stamp + ": " + e);
		}
	}

	private static File getVersionFile() {
		File jettyDir = FileUtil.getJettyDir();
		return jettyDir == null ? null : new File(jettyDir, VERSION_FILE);
	}

	private static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}
}
