// Stand-in for the promotion/ad SDK (not rebuilt): the quit dialog's button callbacks.
package com.service.promotion.ui.quitpromote;

public interface QuitDialogClickListener {

	void onLeftBtnClick();

	void onCenterAdsReserveClick();

	void onMiddleReserveClick();

	void onRightBtnClick();
}
