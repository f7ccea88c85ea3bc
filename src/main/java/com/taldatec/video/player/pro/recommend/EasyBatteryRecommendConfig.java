package com.taldatec.video.player.pro.recommend;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the battery saver is still to be recommended. It is, until the user opens the
 * recommendation once.
 */
public class EasyBatteryRecommendConfig {

	private static final String PREFS_NAME = "easy_battery_recommend";
	private static final String KEY_NEED_RECOMMEND = "need_recommend";

	private final SharedPreferences mPreferences;

	public EasyBatteryRecommendConfig(Context context) {
		mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean isNeedRecommend() {
		return mPreferences.getBoolean(KEY_NEED_RECOMMEND, true);
	}

	/** Turns the recommendation off. */
	public void changeNeedRecommendState() {
		mPreferences.edit().putBoolean(KEY_NEED_RECOMMEND, false).commit();
	}
}
