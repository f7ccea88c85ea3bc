/*
 * Shows a confirmation dialog for deleting one video and reports the user's choice through
 * OnDeleteListener. showDialog sets the listener, the video and the flag, then shows the dialog.
 * onCreate fills the message with the video title. Confirm, cancel, the back key and any
 * unconsumed touch all call the listener; every path except back also dismisses the dialog
 * directly.
 */
package com.obralix.player.activities;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.easy.video.player.R;
import com.obralix.player.bean.VideoItem;

public class DeleteDialog extends Dialog {
	private static final String TAG = DeleteDialog.class.getSimpleName();

	/**
	 * Callback contract; onClickConfirm receives the same video and flag the dialog was configured
	 * with.
	 */
	public static interface OnDeleteListener {
		public boolean onClickConfirm(Context context, VideoItem video,
				boolean isDeleteTotul);

		public boolean onClickCancel(Context context);
	}

	private OnDeleteListener mListener;
	private VideoItem info;
	private boolean isDeleteTotul;
	private TextView mTextView;
	private Context mContext;

	/**
	 * The listener and video must be set before show, because onCreate reads the title and every
	 * handler calls the listener. isdeletetotul is unboxed, so it must not be null.
	 */
	public static void showDialog(Context context, int theme, VideoItem info,
			Boolean isdeletetotul, OnDeleteListener l,
			DeleteVideoDialog.deleteDialogCallBack deleteBack) {

		DeleteDialog dialog = new DeleteDialog(context, theme);
		dialog.setOnDeleteListener(l);
		dialog.setDeleteTotul(isdeletetotul);
		dialog.setInfo(info);
		dialog.setmContext(context);
		dialog.show();
	}

	public void setOnDeleteListener(OnDeleteListener l) {
		mListener = l;
	}

	public DeleteDialog(Context context) {
		super(context);
		mContext = context;
	}

	public DeleteDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delete_dialog);
		initBtn();
		mTextView = (TextView) findViewById(R.id.msg_text);
		// Substitutes the video's title into the msg_delete_video format string.
		mTextView.setText(String.format(mContext
				.getString(R.string.msg_delete_video), info.getTitle()));
	}

	private void initBtn() {

		findViewById(R.id.cancel_button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mListener.onClickCancel(mContext);
						DeleteDialog.this.dismiss();
					}
				});
		findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mListener.onClickConfirm(mContext, info, isDeleteTotul);
				DeleteDialog.this.dismiss();
			}
		});
	}

	/**
	 * Back reports a cancel and then leaves dismissal to the default key handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mListener.onClickCancel(mContext);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A touch the dialog's views do not consume counts as cancel and closes the dialog.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		mListener.onClickCancel(mContext);
		dismiss();
		return super.onTouchEvent(event);
	}

	public VideoItem getInfo() {
		return info;
	}

	public void setInfo(VideoItem info) {
		this.info = info;
	}

	public boolean isDeleteTotul() {
		return isDeleteTotul;
	}

	/**
	 * The flag is not read by the dialog itself; it is only passed through unchanged to
	 * onClickConfirm.
	 */
	public void setDeleteTotul(boolean isDeleteTotul) {
		this.isDeleteTotul = isDeleteTotul;
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

}
