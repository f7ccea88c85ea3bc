/*
 * Replacement for the task-killer library (com.task.killer): a small working stand-in written from
 * its callers. DataProvider holds the preferences store in which the task killer keeps its settings.
 */
package com.task.killer.database;

import android.content.Context;
import android.content.SharedPreferences;

public class DataProvider {

	private static final String PREFS = "task_killer";

	private static SharedPreferences sPreferences;

	public static void init(Context context) {
		sPreferences = context.getApplicationContext().getSharedPreferences(PREFS,
				Context.MODE_PRIVATE);
	}

	public static SharedPreferences getPreferences() {
		return sPreferences;
	}
}
