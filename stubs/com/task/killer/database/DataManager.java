/*
 * Replacement for the task-killer library (com.task.killer): a small working stand-in written from
 * its callers. DataManager keeps the ignore list, the packages the task killer never marks for
 * killing; the application's own package is always on it.
 */
package com.task.killer.database;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class DataManager {

	private static final Set<String> sIgnored = new HashSet<String>();

	public static void init(Context context) {
		sIgnored.add(context.getPackageName());
	}

	public static boolean isIgnored(String packageName) {
		return sIgnored.contains(packageName);
	}
}
