package com.obralix.player.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.obralix.player.activities.WelcomeActivity;
import com.obralix.player.application.Config;
import com.obralix.player.utils.Log;

import java.io.File;
import java.io.IOException;

import org.eclipse.jetty.util.IO;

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
	 * Does nothing when the plugin is not installed or carries no such library.
	 */
	static void installArm5Library(Context context) {
		ApplicationInfo info;
		try {
			info = context.getPackageManager().getApplicationInfo(
					WelcomeActivity.PLUGINS_PACKAGE_NAME, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return;
		}
		File source = new File(info.nativeLibraryDir, Config.ARM5_LIB_FILENAME);
		if (info.nativeLibraryDir == null || !source.exists()) {
			Log.w(TAG, "plugin without " + Config.ARM5_LIB_FILENAME);
			return;
		}
		File target = new File(Config.getInstance().getArm5LibraryPath());
		target.getParentFile().mkdirs();
		try {
			IO.copy(source, target);
		} catch (IOException e) {
			Log.e(TAG, "copy " + source + " failed", e);
			target.delete();
		}
	}
}
