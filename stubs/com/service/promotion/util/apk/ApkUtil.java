// Stand-in for the promotion/ad SDK (not rebuilt): package helpers.
package com.service.promotion.util.apk;

import android.content.Context;

public class ApkUtil {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
