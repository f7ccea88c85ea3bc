/*
 * Shows a bottom-anchored, full-width dialog with a single tappable entry and, on tap, passes code
 * 0 to a PlayerActivity.OnScreenShotListener and dismisses itself. The window's position and
 * background are set in the constructor, its width and height in onCreate, and the menu key closes
 * it.
 */
package com.obralix.player.activities.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.video.player.R;
import com.obralix.player.activities.PlayerActivity;

public class ScreenShotDialog extends Dialog implements View.OnClickListener {
	public static final int GROUP_SHOW_All = 0;

	private PlayerActivity.OnScreenShotListener mListener;
	/**
	 * Set only to GROUP_SHOW_All, which is 0, and starts at 0, so every tap reports 0.
	 */
	private int mItem;

	public void setOnMenuListener(PlayerActivity.OnScreenShotListener listener) {
		mListener = listener;
	}

	/**
	 * The item argument is not stored; only the listener is kept.
	 */
	public ScreenShotDialog(Context context, int item,
			PlayerActivity.OnScreenShotListener listener) {
		super(context, R.style.main_menu);

		// get the Window object
		Window window = getWindow();

		// set the layout at bottom of the screen
		window.setGravity(Gravity.BOTTOM);

		// make the dialog background transparent
		window.setBackgroundDrawable(new ColorDrawable(0));

		setOnMenuListener(listener);
		setCanceledOnTouchOutside(true);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_shot_layout);
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		((FrameLayout) findViewById(android.R.id.content)).setForeground(null);
		setupViews();

	}

	/**
	 * The menu key closes the dialog and is consumed; other keys use the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			this.dismiss();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}

	private void setupViews() {

		findViewById(R.id.file_menu_new_folder).setOnClickListener(this);

	}

	/**
	 * Reads views by id from the content layout, so onCreate must have run first; true shows the
	 * hide icon and label, false the show-all ones.
	 */
	public void changeHideView(boolean ishide) {
		ImageView isHidImg = (ImageView) findViewById(R.id.hide_img);
		TextView isHidTxt = (TextView) findViewById(R.id.hide_txt);
		if (ishide) {
			isHidImg.setBackgroundResource(R.drawable.ic_menu_hide);
			isHidTxt.setText(R.string.menu_hide);
		} else {
			isHidImg.setBackgroundResource(R.drawable.ic_menu_show_all);
			isHidTxt.setText(R.string.menu_show_all);
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.file_menu_new_folder:
			mItem = GROUP_SHOW_All;
			break;
		}
		// A listener must have been given through the constructor or setOnMenuListener, as it is
		// called without a null check.
		mListener.onClickConfirm(mItem);
		dismiss();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
