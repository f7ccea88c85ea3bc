/*
 * This is a process-wide singleton over a private SharedPreferences file named "config". It stores
 * the playback optimize mode and a first-start flag, and builds the path of the ARM5 native
 * library in internal storage. init must run before getInstance. PlayerApplication.onCreate calls
 * it, and the VideoCore static loader depends on it through getArm5LibraryPath.
 */
package com.obralix.player.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.obralix.player.bean.VideoItem;

public class Config {

	private static Config sInstance;

	private Context mContext;

	private static final String TAG = Config.class.getSimpleName();

	private static final String PRE_FILE = "config";

	private SharedPreferences mPreferences;

	public static final String ARM5_LIB_FILENAME = "libffmpeg_arm5.so";
	private static final String KEY_OPTIMIZE = "optimize";
	public static final int OPTIMIZE_ALL = 0;
	public static final int OPTIMIZE_HD = 1;
	public static final int OPTIMIZE_DISABLE = 2;

    public static final String FIRST_TIME_START = "isFirstTimeStart";
    
	private Config(Context c) {
		this.mContext = c;
		mPreferences = mContext.getSharedPreferences(PRE_FILE, Context.MODE_PRIVATE);
	}

	/**
	 * Only the first call creates the instance; later calls are ignored even if they pass a
	 * different Context.
	 */
	public static void init(Context c) {
		if (sInstance == null) {
			sInstance = new Config(c);
		}
	}

	public static Config getInstance() {
		if (sInstance == null) {
			// This is reached if any code, such as VideoCore's static library loader, asks for the
			// instance before init.
			throw new RuntimeException("please first call init(c)");
		}
		return sInstance;
	}

	/**
	 * The result is the absolute files directory plus "/libffmpeg_arm5.so". VideoCore loads from
	 * this path only if the file exists.
	 */
	public String getArm5LibraryPath() {
		StringBuilder sb = new StringBuilder();
		sb.append(mContext.getFilesDir().getAbsolutePath());
		sb.append("/").append(ARM5_LIB_FILENAME);
		return sb.toString();
	}

    /**
	 * 判定某个VideoItem是否需要进行优化播放
	 * 
	 * @param v
	 */
	public boolean needOptimize(VideoItem v) {
		// A stored value other than the three constants falls through to false, the same result as
		// OPTIMIZE_DISABLE.
		int feature = getOptimizeFeature();
		if (feature == OPTIMIZE_ALL) {
			return true;
		} else if (feature == OPTIMIZE_HD) {
			// 只优化高清
			return v.isHDVideo();
		} else if (feature == OPTIMIZE_DISABLE) {
			return false;
		}

		return false;
	}

	/**
	 * DefaultOptimized with HD
	 * @param feature
	 *            {@link #OPTIMIZE_ALL} {@link #OPTIMIZE_HD}
	 *            {@link #OPTIMIZE_DISABLE}
	 */
	public void setOptimizeFeature(int feature) {
		// The value is not validated, so any int is stored; commit writes synchronously.
		mPreferences.edit().putInt(KEY_OPTIMIZE, feature).commit();
	}

	public int getOptimizeFeature() {
		// Until setOptimizeFeature is called, the mode is HD only.
		return mPreferences.getInt(KEY_OPTIMIZE, OPTIMIZE_HD);
	}

    public boolean isFirstTimeStart() {
        // This stays true until saveNotFirstTimeStart commits false; nothing here resets it.
        return mPreferences.getBoolean(FIRST_TIME_START, true);
	}

    public void saveNotFirstTimeStart() {
        mPreferences.edit().putBoolean(FIRST_TIME_START, false).commit();
    }
	
}
