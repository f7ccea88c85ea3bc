/*
 * Holds the names of SharedPreferences files and the keys and request parameters stored in them
 * for the update, fullscreen, promote, about and alpha configurations, plus a few bitmap helpers.
 * getPreferences opens a private preferences file, either the fixed "localConfig" one or a named
 * one such as UPDATE_PREF_FILE. saveFile writes a bitmap as PNG into a fixed external-storage
 * folder. getIcon fetches a bitmap over a URL connection and returns null when nothing could be
 * decoded.
 */
package com.solrelix.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PreferencesHelper {
	
	/**
	 * Tag for the warning logged when an image download fails.
	 */
	private static String logTag = "PreferenceHelper";

	/**
	 * A preferences file name rather than a key, meant for getPreferences(Context, String);
	 * FULLSCREEN_PREF_FILE and PROMOTE_PREF_FILE play the same role for their groups.
	 */
	public static final String UPDATE_PREF_FILE = "update_service_config";
	public static final String PARAMETER_KEY = "key";

	public static final String KEY_KEY = "key";

	/**
	 * Time when update service last checked to see if there was an update to
	 * download.
	 */
	public static final String LAST_CHECKUPDATE_TIME_KEY = "last_checkupdate_time";

	/**
	 * Has the same value as PARAMETER_UPDATE_SERVICE_KEY, so both names reach the same stored
	 * entry; most KEY_/PARAMETER_ pairs below share their value in the same way.
	 */
	public static final String KEY_UPDATESERVICE_KEY = "update_key";

	public static final String PARAMETER_UPDATE_SERVICE_KEY = "update_key";

	/**
	 * The amount of time, in milliseconds, to wait between checks for update
	 * downloads. (one day)
	 */
	public static final long UPDATE_INTERVAL = 24 * 60 * 60 * 1000L;
	/**
	 * The amount of time, in milliseconds, to wait between checks for fullscreen
	 * downloads. (one day)
	 */
	public static final long CHECK_INTERVAL = 24 * 60 * 60 * 1000L;

	public static final String KEY_EXPIRE_TIME = "expire_time";

	public static final String KEY_POLICY_VERSION = "policyVersion";

	public static final String KEY_POLICY_ID = "policyId";
	
	/**
	 * The key for the preference that records starting client GUID.
	 */
	public static final String KEY_CLIENT_GUID = "client_guid";
	
	public static final String PARAMETER_CLIENT_GUID = "client_guid";

	/**
	 * Checks whether a result has been successfully recorded.
	 */
	public static final String KEY_RECORD_RESULT = "recordResult";
	
	public static final String PARAMETER_POLICY_ID = "policyId";

	public static final String PARAMETER_POLICY_VERSION = "policyVersion";

	public static final String PARAMETER_UPDATED_TIME = "updated_time";

	public static final String PARAMETER_RECORD_RESULT = "record_result";
	
	public static final String PARAMETER_SPEICAL_CONFIG = "speical_config";
	/**
	 * Checks whether new user authorized
	 * */
	public static final String PARAMETER_IS_NEWUSER = "is_new_user";
	
	/**
	 * Checks whether test mode is open
	 * */
	public static final String PARAMETER_IS_TEST_MODE = "isTestMode";
	
	public static final String PARAMETER_IS_SHOW_DEFAULT_AD = "isShowDefaultAd";
	
	public static final String PARAMETER_DEFAULT_AD_CONTENT = "defaultAdContent";
	
	public static final String PARAMETER_DEFAULT_AD_ICON = "defaultAdIcon";
	
	public static final String PARAMETER_UPDATE_SERVICES = "updateSerives";
	 
	public static final String KEY_MAIN_CONFIG = "main_config";
	public static final String PARAMETER_MAIN_CONFIG = "main_config";
	
	public static final String FULLSCREEN_PREF_FILE = "full_service_config";
	public static final String PARAMETER_FULL_SCREEN_CONFIG = "full_config";
	public static final String PARAMETER_FULL_SCREEN_ID = "fcId";
	public static final String PARAMETER_FULL_SCREEN_VERSION = "fcV";
	public static final String PARAMETER_FULL_SCREEN_KEY = "full_key";
	/**
	 * Unlike most pairs, this parameter name ("expired") differs from KEY_EXPIRE_TIME
	 * ("expire_time"), so the two constants cannot be swapped.
	 */
	public static final String PARAMETER_EXPIRE_TIME = "expired";
	public static final String KEY_FULL_CONFIG = "full_config";
	public static final String KEY_FULL_KEY = "full_key";
	
	public static final String PARAMETER_PROMOTE_SERVICE_KEY = "promote_key";
	public static final String PARAMETER_UPDATE_CONFIG = "update_config";
	public static final String KEY_UPDATE_CONFIG = "update_config";
	public static final String PARAMETER_PROMOTE_CONFIG = "promotion_config";
	public static final String KEY_PROMOTE_CONFIG = "promotion_config";
	public static final String PROMOTE_PREF_FILE = "promote_service_config";
	
	/**
	 * For updated..
	 * */
	public static final String PARAMETER_UPDATE_VERSION = "uV";
	public static final String PARAMETER_PROMOTE_VERSION = "pV";
	public static final String PARAMETER_UPDATE_ID = "uId";
	public static final String PARAMETER_PROMOTE_ID = "pId";
	
	public static final String PARAMETER_ABOUT_CONFIG = "about_config";
	public static final String PARAMETER_ABOUT_VERSION = "aV";
	public static final String PARAMETER_ABOUT_ID = "aId";
	
	public static final  String KEY_ABOUT_CONFIG = "about_config";
	
	public static final String PARAMETER_ALPHA_CONFIG = "alpha_config";
	public static final String KEY_ALPHA_CONFIG = "alpha_config";
	
	public static final String PARAMETER_ALPHA_KEY = "alpha_key";
	public static final String KEY_ALPHA_KEY = "alpha_key";

	public static final String PARAMETER_ABOUT_KEY = "about_key";
	public static final String KEY_ABOUT_KEY = "about_key";
	
	/**
	 * MODE_PRIVATE limits the file to this app; every call with the same name works on the same
	 * preferences store.
	 */
	public static SharedPreferences getPreferences(Context context) {
		return context
				.getSharedPreferences("localConfig", Context.MODE_PRIVATE);
	}

	public static SharedPreferences getPreferences(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	/**
	 * The stream is closed in the finally block even if compress throws, and any IOException
	 * reaches the caller. For PNG the quality value 80 is ignored because the format is lossless.
	 */
	public static void saveFile(Context context,Bitmap bm, String fileName) throws IOException {   
		File direcotry = new File("/sdcard/myalbum/");   
		if (!direcotry.exists()) {
			// mkdir creates only the last folder of the path, so its parent must already exist.
			direcotry.mkdir();
		}   
		// FileOutputStream replaces any existing file of this name.
		File dataFile = new File("/sdcard/myalbum/" + fileName);  
		 
		BufferedOutputStream bos = new BufferedOutputStream(  
		    new FileOutputStream(dataFile));  
		try {
			bm.compress(Bitmap.CompressFormat.PNG, 80, bos);  
			bos.flush();  
		} finally {
			bos.close();  
		}
	}   
	
	/**
	 * Returns null for a null url, for an IOException (which is logged), or when BitmapFactory
	 * cannot decode the stream. The network I/O runs on the calling thread.
	 */
	private static Bitmap downloadBitmap(String url, boolean writeToDisk) {
		try {
			if (url == null) {
				return null;
			}
			Bitmap bitmap = null;
			InputStream is = null;
			try {
				URL bitmapUrl = new URL(url);

				URLConnection conn = bitmapUrl.openConnection();
				// A timeout of zero means no limit, so connecting and reading wait for as long as
				// the server takes.
				conn.setConnectTimeout(0);
				conn.setReadTimeout(0);
				conn.setUseCaches(true);
				conn.connect();
				is = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
			} catch (IOException e) {
				Log.w(logTag, "Problem getting image:  " + url, e);
			} finally {
				// A failure while closing is ignored, so a bitmap that was already decoded is
				// still returned.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
			return bitmap;
		} catch (Throwable e) {
			throw e;
		}
	}
	
	/**
	 * Public entry for fetching an icon. The caller must handle a null result and must call it
	 * from a thread that is allowed to block on the network.
	 */
	public static Bitmap getIcon(String url) {
		return downloadBitmap(url, true);
	}
	
}
