package com.google.android.apps.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's tracker: the analytics service is not rebuilt here, so the
 * calls of the app are accepted and nothing is sent.
 */
public class GoogleAnalyticsTracker {

	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public void startNewSession(String accountId, Context context) {
	}

	public void trackPageView(String page) {
	}

	public void setDebug(boolean debug) {
	}

	public boolean dispatch() {
		return false;
	}

	public void stopSession() {
	}
}
