/*
 * A RelativeLayout that shows a default ad either as an image or as text, chosen by
 * MainConfigSpec.mIsImageAd. The constructor copies the spec's content, icon, brand and image
 * fields and computes a 320x48 dip size in pixels. showAds builds the matching child view the
 * first time it is called and reuses it after that. It attaches the shared listener, sends message
 * 12 to the handler and calls the child's showAd. The static hideAdViews and showAdViews switch
 * the visibility of a given instance's child views.
 */
package com.solrelix.ads.defaultads;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrelix.ads.entity.MainConfigSpec;
import com.solrelix.ads.util.LogHelper;

/**
 * 显示默认广告的View，有两种，一种为图片广告，另一种为文字广告。
 * image,text
 * */
public class DefaultAdView extends RelativeLayout {

	/**
	 * Created with a reference to this view. The constructor copies it into adsListener, and
	 * getAdsListener returns it.
	 */
	private AdsListener listener = new AdsListener(this);

	// 广告的类型：图片广告和文字广告
	/** 图片广告 */
	static final int IMAGE_ADS = 0;
	/** 文字广告 */
	static final int TEXT_ADS = 1;

	/** 广告类型 图片广告或文本广告 */
	int adType = IMAGE_ADS;

	/** 广告宽 */
	private int adWidth = 0;
	/** 广告高 */
	private int adHeight = 0;

	private String content;
	private String iconUrl;
	private String brandName;
	private String imageTarget;
	private String imageName;

	Handler handler = new MessageHandler(this);

	/** 广告监听器 */
	private AdsListener adsListener;

	private Context context;

	private MainConfigSpec configSpec;

	
	ImageAdView imageAdView;
	DefaultTextAdView textAdView;

	public DefaultAdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DefaultAdView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null);
	}
	
	public DefaultAdView(Context context, AttributeSet attrs, int defStyle,
			MainConfigSpec _configSpec) {
		super(context, attrs, defStyle);
		LogHelper.i("DefaultAdView", "constructs...");
		this.context = context;
		configSpec = _configSpec;
		// 广告的高 单位：dip
		float adDefaultH = 48;
		// applyDimension multiplies by the screen density and the cast truncates, so at density
		// 2.0 the height is 96 px and the width is 640 px.
		adHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				adDefaultH, this.getResources().getDisplayMetrics());
		// 广告的宽 单位：dip
		float adDefaultW = 320;
		adWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				adDefaultW, this.getResources().getDisplayMetrics());

		adsListener = listener;
		// With a null spec, adType stays IMAGE_ADS and all the ad strings stay null.
		if (configSpec != null) {
			if (configSpec.mIsImageAd) {
				adType = IMAGE_ADS;
			} else {
				adType = TEXT_ADS;
			}

			content = configSpec.mDefaultAdContent;
			iconUrl = configSpec.mDefaultAdIcon;
			brandName = configSpec.mDefaultAdBrand;
			imageName = configSpec.mDefaultAdImage;
			imageTarget = configSpec.mDefaultAdImageTarget;
		}
		
	}
	
	public DefaultAdView(Context context, MainConfigSpec _configSpec) {
		this(context, null, 0, _configSpec);
	}

	/** 隐藏所有广告View */
	static void hideAdViews(DefaultAdView view) {
		if (view.imageAdView != null) {
			view.imageAdView.setVisibility(View.GONE);
		}
		if (view.textAdView != null) {
			view.textAdView.setVisibility(View.GONE);
		}
	}

	/** 按广告类型显示对应的广告View */
	static void showAdViews(DefaultAdView view) {
		switch (view.adType) {
			case IMAGE_ADS:
				if (view.imageAdView != null) {
					view.imageAdView.setVisibility(View.VISIBLE);
				}
				break;
			case TEXT_ADS:
				if (view.textAdView != null) {
					view.textAdView.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 广告监听器
	 * 
	 * @return the listener：广告监听器
	 */
	public final AdsListener getAdsListener() {
		return adsListener;
	}

	public final MainConfigSpec getmConfigSpec() {
		return configSpec;
	}

	/**
	 * Only the spec reference changes here. adType and the copied strings are read from the spec
	 * only in the constructor.
	 */
	public final void setmConfigSpec(MainConfigSpec mConfigSpec) {
		this.configSpec = mConfigSpec;
	}

	/** 显示广告 */
	public void showAds() {
		LogHelper.i("DefaultAdView", "show ads...");
		// Sized to the adWidth by adHeight computed in the constructor.
		LayoutParams lp = new LayoutParams(adWidth, adHeight);
		if (adType == IMAGE_ADS) {
			LogHelper.i("DefaultAdView", "ads type is image");
			// Created only once. Later calls reuse this view with the target and image name
			// captured at first use.
			if (imageAdView == null) {
				LogHelper.i("DefaultAdView", "add ImageAdView");
				LogHelper.i("DefaultAdView", "target:" + imageTarget);
				LogHelper.i("DefaultAdView", "image file name:" + imageName);
				imageAdView = new ImageAdView(context,
						imageTarget, imageName);
				imageAdView.setAdsListener(adsListener);
				imageAdView.setGravity(Gravity.CENTER);
			}
			if (imageAdView != null) {
				// The message is sent before showAd, so the handler receives it on a later pass of
				// the looper.
				handler.sendEmptyMessage(12);
				imageAdView.showAd();

			}
		} else if (adType == TEXT_ADS) {
			LogHelper.i("DefaultAdView", "ads type is text");
			// Empty content means no text view is built and nothing is shown for a text ad.
			if (!TextUtils.isEmpty(content)) {
				// Like the image view, it is built from the content present on the first call
				// only.
				if (textAdView == null) {
					LogHelper.e("DefaultAdView", "ads content" + content);
					LogHelper.e("DefaultAdView", "ads icon url:" + iconUrl);
					DefaultAd ad = new DefaultAd(content, iconUrl, brandName);
					textAdView = new DefaultTextAdView(context, ad);
					
					textAdView.setAdsListener(adsListener);
					
					textAdView.setGravity(Gravity.CENTER);
				}
				if (textAdView != null) {
					handler.sendEmptyMessage(12);
					textAdView.showAd();

				}
			}
		}
	}

}
