/*
 * Acts as a one-shot launcher with no screen of its own. onCreate updates the stored recommend
 * state, opens the RECOMMEND_URL store link, then finishes, so the user lands in the store app or
 * sees a toast if none can open it.
 */
package com.taldatec.video.player.pro.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.easy.video.player.R;

public class EasyBatteryRemmendActivity extends Activity {

	public static final String ACTION_EASY_BATTERY_RECOMMEND = "com.easy.battery.recommend";
	private final static String EASY_BATTERY_PACKAGENAME = "com.easy.battery.saver";
	public final static String RECOMMEND_URL = "market://details?id=com.et.easy.download&referrer=utm_source%3Dvideo_player_pro%26utm_medium%3Din_app%26utm_campaign%3Diac";
	EasyBatteryRecommendConfig mBatteryRecommendConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBatteryRecommendConfig = new EasyBatteryRecommendConfig(this);
		// The state change runs before the store link opens, so it still happens if the launch
		// fails.
		mBatteryRecommendConfig.changeNeedRecommendState();
		doRating(this);
		// Finishing right after startActivity takes this activity off the back stack, so Back from
		// the store skips it.
		finish();
	}

	private void doRating(Context context, String pkgName) {
		Uri uri = Uri.parse("market://details?id=" + pkgName);
		Intent intentRate = new Intent(Intent.ACTION_VIEW, uri);
		intentRate.addCategory(Intent.CATEGORY_BROWSABLE);
		try {
			context.startActivity(intentRate);
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.market_not_installed), Toast.LENGTH_SHORT).show();
		}
	}

	private void doRating(Context context) {
		Uri uri = Uri.parse(RECOMMEND_URL);
		Intent intentRate = new Intent(Intent.ACTION_VIEW, uri);
		intentRate.addCategory(Intent.CATEGORY_BROWSABLE);
		try {
			context.startActivity(intentRate);
		} catch (Exception e) {
			Toast.makeText(context, context.getString(R.string.market_not_installed), Toast.LENGTH_SHORT).show();
		}
	}
}
