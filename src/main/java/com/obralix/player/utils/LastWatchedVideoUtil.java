/*
 * Stores a single path in a private preference file and reads it back; isLastWatchVideoInVideoList
 * then checks whether that path belongs to a given list.
 */
package com.obralix.player.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.obralix.player.bean.VideoItem;

import java.util.List;

/**
 * Remembers the path of the video played last.
 */
public class LastWatchedVideoUtil {

	private static final String PREFS = "last_watched_video";
	/** Also the value handed back when no path is stored. */
	private static final String KEY_PATH = "last_watched_video_path";

	public static String getLastWathchedVideoPath(Context context) {
		// Callers get a non-null string even before the first set, so the result can go straight
		// to isLastWatchVideoInVideoList, whose path.equals needs a non-null path.
		return getPreferences(context).getString(KEY_PATH, KEY_PATH);
	}

	public static void setLastWatchedVideoPath(Context context, String path) {
		// commit writes the change before returning, on the calling thread.
		getPreferences(context).edit().putString(KEY_PATH, path).commit();
	}

	public static boolean isLastWatchVideoInVideoList(List<VideoItem> list, String path) {
		for (VideoItem item : list) {
			if (path.equals(item.getPath())) {
				return true;
			}
		}
		return false;
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
