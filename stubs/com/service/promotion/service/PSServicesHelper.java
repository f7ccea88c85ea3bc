// Stand-in for the promotion/ad SDK's service entry (not rebuilt): ignores the settings the app
// hands over and keeps the "new" mark listeners; it has no top-apps list, so the mark stays hidden.
package com.service.promotion.service;

import android.app.Activity;

import com.service.promotion.model.topapps.listener.NewMarkStateListener;

import java.util.ArrayList;
import java.util.List;

public class PSServicesHelper {

	private static final List<NewMarkStateListener> sListeners = new ArrayList<>();

	public static void appInit(int iconResId, int defaultAdResId) {
	}

	public static void setUseDophinTopApp(boolean use) {
	}

	public static void setTopAppThemeType(String type) {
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
		for (NewMarkStateListener listener : sListeners) {
			listener.hideNewMark();
		}
	}

	public static void removeNewMarkStateListener(NewMarkStateListener listener) {
		sListeners.remove(listener);
	}

	public static void handleTopAppClickEvent(Activity activity, boolean hasNewMark) {
		refreshNewIconVisibility();
	}
}
