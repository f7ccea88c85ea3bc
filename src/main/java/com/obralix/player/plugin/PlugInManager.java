package com.obralix.player.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.obralix.player.activities.WelcomeActivity;
import com.obralix.player.application.Config;
import com.obralix.player.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes the arm5 decoder library from the installed codec plugin package and copies it to
 * Config.getArm5LibraryPath(), where the player loads it on CPUs that are not ARMv7.
 */
public class PlugInManager {

	private static final String TAG = PlugInManager.class.getSimpleName();

	public static void init(Context context) {
		installArm5Library(context);
	}

	/**
	 * @return true when the plugin is installed and its library was copied
	 */
	static boolean installArm5Library(Context context) {
		ApplicationInfo info;
		try {
			info = context.getPackageManager().getApplicationInfo(
					WelcomeActivity.PLUGINS_PACKAGE_NAME, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		File source = new File(info.nativeLibraryDir, Config.ARM5_LIB_FILENAME);
		if (info.nativeLibraryDir == null || !source.exists()) {
			Log.w(TAG, "plugin without " + Config.ARM5_LIB_FILENAME);
			return false;
		}
		File target = new File(Config.getInstance().getArm5LibraryPath());
		target.getParentFile().mkdirs();
		try (InputStream in = new FileInputStream(source);
				OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return true;
		} catch (IOException e) {
			Log.e(TAG, "copy " + source + " failed", e);
			target.delete();
			return false;
		}
	}
}
