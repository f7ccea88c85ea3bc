// Stand-in for the promotion/ad SDK (not rebuilt): listener told whether the "new" mark of the
// top-apps button is shown.
package com.service.promotion.model.topapps.listener;

public interface NewMarkStateListener {

	void showNewMark();

	void hideNewMark();
}
