package com.obralix.player.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences utils
 *
 */
public class SharedPreferencesUtil {

	private static final boolean DEFAULT_IS_SHOW_HIDDEN = false;
	private static final String KEY_IS_SHOW_HIDDEN = "is_show_hidden";
	/**
	 * Renaming any of these keys drops the stored value, so reads return their default again.
	 */
	public static final String KEY_IS_NEED_INSTALL_WEBAPP = "is_need_install_webapps0001";
	public static final String KEY_IS_SHOW_SW = "is_need_show_sw_001";
	private static final String PREF_FILE_NAME = "evp_ishidden_config";

	/**
	 * Returns null for a null context; every caller checks the context first.
	 */
	private static SharedPreferences getPreferences(Context context) {
		return (context == null ? null : context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE));
	}

	/**
	 * if show hidden video files or not
	 * 
	 * @param context
	 * @return true: show hidden video files, false: hide hidden video files
	 */
	public static boolean isShowHidden(Context context) {
		// A null context returns the default without reading any preferences.
		return (context == null ? DEFAULT_IS_SHOW_HIDDEN : getPreferences(context).getBoolean(KEY_IS_SHOW_HIDDEN,
				DEFAULT_IS_SHOW_HIDDEN));
	}

	/**
	 * show hidden video or not
	 * 
	 * @param context
	 * @param isShowHidden
	 * @return
	 */
	public static boolean SetShowHidden(Context context, boolean isShowHidden) {
		// commit writes synchronously and returns whether the write succeeded; a null context also
		// returns false.
		return (context == null ? false : getPreferences(context).edit().putBoolean(KEY_IS_SHOW_HIDDEN, isShowHidden)
				.commit());
	}

	/**
	 * Check is need install webapp first time, or update new webapp
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNeedInstallWebApp(Context context) {
		// The default is true, so this reports an install is needed until it is set to false.
		return (context == null ? false : getPreferences(context).getBoolean(KEY_IS_NEED_INSTALL_WEBAPP, true));
	}

	/**
	 * set is need install web app or not
	 * 
	 * @param context
	 * @param isNeedInstall
	 * @return
	 */
	public static boolean setNeedInstallWebApp(Context context, boolean isNeedInstall) {
		return (context == null ? false : getPreferences(context).edit().putBoolean(KEY_IS_NEED_INSTALL_WEBAPP, isNeedInstall)
				.commit());
	}

	/**
	 * is show SW;
	 */
	public static boolean isNeedShowSW(Context context) {
		// The default is true, so the SW is shown until it is set to false.
		return (context == null ? false : getPreferences(context).getBoolean(KEY_IS_SHOW_SW, true));
	}

	/**
	 * Set need to show or not ;
	 */
	public static boolean setNeedShowSW(Context context, boolean isShow) {
		return (context == null ? false : getPreferences(context).edit().putBoolean(KEY_IS_SHOW_SW, isShow).commit());
	}
}
