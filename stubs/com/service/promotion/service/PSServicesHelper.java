// Stand-in for the promotion/ad SDK's service entry (not rebuilt): keeps the settings the app
// hands over and the "new" mark listeners; it has no top-apps list, so the mark stays hidden.
package com.service.promotion.service;

import android.app.Activity;

import com.service.promotion.model.topapps.listener.NewMarkStateListener;
import com.service.promotion.util.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class PSServicesHelper {

	private static final String TAG = "PSServicesHelper";
	private static final List<NewMarkStateListener> sListeners = new ArrayList<>();
	private static int sIconResId;
	private static int sDefaultAdResId;
	private static boolean sUseDophinTopApp;
	private static String sTopAppThemeType;

	public static void appInit(int iconResId, int defaultAdResId) {
		sIconResId = iconResId;
		sDefaultAdResId = defaultAdResId;
	}

	public static void setUseDophinTopApp(boolean use) {
		sUseDophinTopApp = use;
	}

	public static void setTopAppThemeType(String type) {
		sTopAppThemeType = type;
	}

	/** Starts the service for this activity; an activity that shows the mark is told its state. */
	public static void start(Activity activity) {
		if (activity instanceof NewMarkStateListener) {
			NewMarkStateListener listener = (NewMarkStateListener) activity;
			if (!sListeners.contains(listener)) {
				sListeners.add(listener);
			}
		}
		refreshNewIconVisibility();
	}

	public static void refreshNewIconVisibility() {
		for (NewMarkStateListener listener : new ArrayList<>(sListeners)) {
			listener.hideNewMark();
		}
	}

	public static void removeNewMarkStateListener(NewMarkStateListener listener) {
		sListeners.remove(listener);
	}

	public static void handleTopAppClickEvent(Activity activity, boolean hasNewMark) {
		LogHelper.d(TAG, "top apps clicked, theme " + sTopAppThemeType + ", new mark " + hasNewMark
				+ ", dolphin " + sUseDophinTopApp + ", icon " + sIconResId + ", ad " + sDefaultAdResId);
		refreshNewIconVisibility();
	}
}
