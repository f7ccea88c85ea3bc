/*
 * Each recommendEasyBattery call reads EasyBatteryRecommendConfig and, while it still says yes,
 * posts a notification under fixed tag and id constants, so a repeated call replaces the earlier
 * notification instead of stacking. Tapping it starts EasyBatteryRemmendActivity with
 * ACTION_EASY_BATTERY_RECOMMEND in a new task. Nothing here turns the recommendation off.
 */
package com.taldatec.video.player.pro.recommend;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easy.video.player.R;

/**
 * Posts the "easy_battery" notification, which opens EasyBatteryRemmendActivity, for as long as
 * EasyBatteryRecommendConfig says the recommendation is still needed.
 */
public class EasyBatteryRecommendUtil {

	public static final String NOTIFICATION_TAG = "easy_battery";
	public static final int NOTIFICATION_ID = 1;

	private final Context mContext;

	private EasyBatteryRecommendUtil(Context context) {
		// The application context is kept, so a helper never holds on to an activity passed in.
		mContext = context.getApplicationContext();
	}

	/**
	 * Each call hands out a new helper over the application context; the state is kept by
	 * EasyBatteryRecommendConfig.
	 */
	public static EasyBatteryRecommendUtil getInstatnce(Context context) {
		return new EasyBatteryRecommendUtil(context);
	}

	public void recommendEasyBattery() {
		if (!new EasyBatteryRecommendConfig(mContext).isNeedRecommend()) {
			return;
		}
		NotificationManager manager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(mContext, EasyBatteryRemmendActivity.class);
		intent.setAction(EasyBatteryRemmendActivity.ACTION_EASY_BATTERY_RECOMMEND);
		// Needed because the start comes from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT reuses an existing pending intent for request code 0 and updates its
		// extras; FLAG_IMMUTABLE is required when targeting Android 12 and later.
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder;
		// From API 26 a notification needs a channel; creating a channel with the same id again
		// only updates it, so repeated calls add no new channels.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_TAG,
					mContext.getString(R.string.easy_battery_notification_title),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(mContext, NOTIFICATION_TAG);
		} else {
			builder = new Notification.Builder(mContext);
		}
		// Auto-cancel removes the notification once it is tapped.
		builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(mContext.getString(R.string.easy_battery_notification_title))
				.setContentText(mContext.getString(R.string.easy_battery_notification_message))
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		manager.notify(NOTIFICATION_TAG, NOTIFICATION_ID, builder.build());
	}
}
