// Stand-in for the analytics SDK's tracker (not rebuilt): the app's calls are accepted and nothing
// is sent.
package com.google.android.apps.analytics;

import android.content.Context;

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
