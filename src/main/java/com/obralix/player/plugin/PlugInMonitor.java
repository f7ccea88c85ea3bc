/*
 * Keeps at most one process-wide receiver for package-added and package-replaced broadcasts. When
 * a broadcast names the plugin package, the receiver reruns PlugInManager.installArm5Library, so a
 * freshly installed or updated plugin gets its library copied again.
 */
package com.obralix.player.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.obralix.player.activities.WelcomeActivity;

/**
 * Watches for the codec plugin package being installed or updated and then hands its library to
 * PlugInManager.
 */
public class PlugInMonitor {

	private static BroadcastReceiver sReceiver;

	public static void register(Context context) {
		// A second register returns while a receiver is held, so no duplicate is added; unregister
		// clears the field, which allows registering again.
		if (sReceiver != null) {
			return;
		}
		sReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				Uri data = intent.getData();
				// Package broadcasts carry "package:<name>" as their data, so the scheme-specific
				// part is the package name.
				if (data != null
						&& WelcomeActivity.PLUGINS_PACKAGE_NAME.equals(data.getSchemeSpecificPart())) {
					PlugInManager.installArm5Library(c);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addDataScheme("package");
		context.registerReceiver(sReceiver, filter);
	}

	public static void unregister(Context context) {
		if (sReceiver != null) {
			context.unregisterReceiver(sReceiver);
			sReceiver = null;
		}
	}
}
