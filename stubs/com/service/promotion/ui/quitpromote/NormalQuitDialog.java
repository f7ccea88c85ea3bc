// Stand-in for the promotion/ad SDK's quit dialog (not rebuilt): a plain dialog built in code from
// the adapter's texts, colours and backgrounds: a title bar with the app name, the centre ad image
// and left/middle/right buttons, each wired to the listener. No ads are loaded, so the centre
// image and the middle button take their "reserve" actions, the middle button its "reserve" look.
package com.service.promotion.ui.quitpromote;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.service.promotion.R;

public class NormalQuitDialog extends Dialog {

	public interface NormalQuitDialogResourceAdapter {
		int getCenterAdBgResId();

		String getLeftButtonText();

		int getLeftButtonBgResId();

		int getRightButtonBgResId();

		String getRightButtonText();

		int getMiddleButtonBgResId();

		String getMiddleButtonText();

		int getDefaultAdResourceId();

		int getMiddleButtonReserveBgResId();

		String getMiddleButtonReserveText();

		int getTitleBgResId();

		boolean cancelable();

		int getTextColor();

		boolean outsidecancelable();

		int getMiddleBtnTextColor();
	}

	private final NormalQuitDialogResourceAdapter mAdapter;
	private final QuitDialogClickListener mListener;

	public NormalQuitDialog(Activity activity, NormalQuitDialogResourceAdapter adapter,
			QuitDialogClickListener listener) {
		super(activity);
		mAdapter = adapter;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(mAdapter.cancelable());
		setCanceledOnTouchOutside(mAdapter.outsidecancelable());

		LinearLayout content = new LinearLayout(getContext());
		content.setOrientation(LinearLayout.VERTICAL);

		TextView title = new TextView(getContext());
		title.setText(getContext().getApplicationInfo().loadLabel(getContext().getPackageManager()));
		title.setTextColor(mAdapter.getTextColor());
		title.setBackgroundResource(mAdapter.getTitleBgResId());
		title.setGravity(Gravity.CENTER);
		title.setPadding(16, 16, 16, 16);
		content.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		ImageView ad = new ImageView(getContext());
		ad.setBackgroundResource(mAdapter.getCenterAdBgResId());
		ad.setImageResource(mAdapter.getDefaultAdResourceId());
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				mListener.onCenterAdsReserveClick();
			}
		});
		content.addView(ad, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout bottom = new LinearLayout(getContext());
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		addButton(bottom, R.id.quit_promote_left_btn, mAdapter.getLeftButtonText(),
				mAdapter.getLeftButtonBgResId(), mAdapter.getTextColor());
		addButton(bottom, R.id.quit_promote_middle_btn, mAdapter.getMiddleButtonReserveText(),
				mAdapter.getMiddleButtonReserveBgResId(), mAdapter.getMiddleBtnTextColor());
		addButton(bottom, R.id.quit_promote_right_btn, mAdapter.getRightButtonText(),
				mAdapter.getRightButtonBgResId(), mAdapter.getTextColor());
		content.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(content);
	}

	private void addButton(LinearLayout parent, final int id, String text, int bgResId, int textColor) {
		Button button = new Button(getContext());
		button.setId(id);
		button.setText(text);
		button.setTextColor(textColor);
		button.setBackgroundResource(bgResId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (id == R.id.quit_promote_left_btn) {
					mListener.onLeftBtnClick();
				} else if (id == R.id.quit_promote_middle_btn) {
					mListener.onMiddleReserveClick();
				} else {
					mListener.onRightBtnClick();
				}
			}
		});
		parent.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}
}
