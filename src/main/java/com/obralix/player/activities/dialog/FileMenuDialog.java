/*
 * Presents a bottom-anchored, full-width menu of six tappable entries and reports the tapped one
 * to a FileListActivity.OnMenuListener. The chosen entry becomes an int code from 0 to 5, sent
 * together with the hide flag given at construction, after which the dialog dismisses itself. The
 * hide flag also picks the icon and label of one row, applied each time the dialog starts.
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
import com.obralix.player.activities.FileListActivity;

public class FileMenuDialog extends Dialog implements View.OnClickListener {
	public static final int GROUP_SHOW_All = 0;
	public static final int MENU_SCAN = 1;
	public static final int MENU_PLAYLIST = 2;
	public static final int MENU_SETTINGS = 3;
	public static final int MENU_SHARE = 4;
	public static final int MENU_OPTIMIZE = 5;
	private FileListActivity.OnMenuListener mListener;
	private boolean isHide;
	/**
	 * Holds the constructor's item until a click overwrites it; a click on a view outside the six
	 * cases in onClick reports this last value again.
	 */
	private int mItem;

	public void setOnMenuListener(FileListActivity.OnMenuListener listener) {
		mListener = listener;
	}

	public FileMenuDialog(Context context, int item, Boolean ishide,
			FileListActivity.OnMenuListener listener) {
		super(context, R.style.main_menu);

		// get the Window object
		Window window = getWindow();

		// set the layout at bottom of the screen
		window.setGravity(Gravity.BOTTOM);

		// make the dialog background transparent
		window.setBackgroundDrawable(new ColorDrawable(0));

		setItem(item);
		// A null Boolean counts as false.
		setHide(Boolean.TRUE.equals(ishide));
		setOnMenuListener(listener);
		setCanceledOnTouchOutside(true);  

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_menu_layout);
		// Width fills the screen and height wraps the content, so with bottom gravity the menu
		// spans the bottom edge.
		getWindow().setLayout(android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		((FrameLayout) findViewById(android.R.id.content)).setForeground(null);
		setupViews();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;

		// The menu key closes the dialog and is consumed; other keys get the default handling.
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
		findViewById(R.id.file_menu_sort).setOnClickListener(this);
		findViewById(R.id.main_menu_dolphin).setOnClickListener(this);
		findViewById(R.id.file_menu_rating).setOnClickListener(this);
		findViewById(R.id.file_menu_refresh).setOnClickListener(this);
		findViewById(R.id.file_menu_exit).setOnClickListener(this);

		changeHideView(isHide());
	}

	/**
	 * Looks up its views in the content layout, so onCreate must have run first; true shows the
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
		case R.id.file_menu_sort:
			mItem = MENU_SCAN;
			break;
		case R.id.main_menu_dolphin:
			mItem = MENU_PLAYLIST;
			break;
		case R.id.file_menu_rating:
			mItem = MENU_SETTINGS;
			break;
		case R.id.file_menu_refresh:
			mItem = MENU_SHARE;
			break;
		case R.id.file_menu_exit:
			mItem = MENU_OPTIMIZE;
			break;
		}
		// The flag passed on is the one stored through setHide; tapping an entry does not change
		// it.
		mListener.onClickConfirm(mItem, isHide);
		dismiss();
	}

	public int getItem() {
		return mItem;
	}

	public void setItem(int item) {
		this.mItem = item;
	}

	public boolean isHide() {
		return isHide;
	}

	/**
	 * Only stores the value; the row is redrawn at the next onStart or an explicit changeHideView
	 * call.
	 */
	public void setHide(boolean isHide) {
		this.isHide = isHide;
	}

	@Override
	protected void onStart() {
		changeHideView(isHide());
		super.onStart();
	}

}
