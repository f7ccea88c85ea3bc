/*
 * Replacement for the task-killer library (com.task.killer): a small working stand-in written from
 * its callers. ConfigureManager reads the security level, which decides how important a running
 * process may be and still be listed for killing.
 */
package com.task.killer.manage;

import android.content.Context;

import com.task.killer.database.DataProvider;

public class ConfigureManager {

	/** Only cached (background) processes. */
	public static final int SECURITY_LEVEL_HIGH = 0;
	/** Cached processes and service processes. */
	public static final int SECURITY_LEVEL_NORMAL = 1;
	/** Everything that is not in the foreground. */
	public static final int SECURITY_LEVEL_LOW = 2;

	private static final String KEY_SECURITY_LEVEL = "security_level";

	public ConfigureManager(Context context) {
	}

	public int getSecurityLevel() {
		return DataProvider.getPreferences().getInt(KEY_SECURITY_LEVEL, SECURITY_LEVEL_NORMAL);
	}
}
