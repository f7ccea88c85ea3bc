// Stand-in for the promotion/ad SDK's analytics tracker (not rebuilt): records nothing.
package com.service.promotion.util.tracker;

import android.content.Context;

public class PromotionTrackerHelper {

	public static void init(Context context, boolean debug) {
	}
}
