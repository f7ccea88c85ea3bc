/*
 * Shows the quick-action popup and confirmation dialogs for one video item and reports each
 * outcome to the caller through DialogCallBack. showVideoDialog anchors a VpQuickActionWindow on
 * the item's on-screen rectangle and offers hide or unhide, play and delete. Hide and unhide write
 * to VideoDatabaseManger at once and then call back, play only calls back, and delete first opens
 * showDeleteVideoDialog, which changes the database and reports CMD_REMOVE_AND_UPDATE only when
 * confirmed. showPasswordDialog compares the typed text with DEFAULT_PASSWORD and reports a right
 * or wrong result.
 */
package com.obralix.player.filelist.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.easy.video.player.R;
import com.obralix.player.activities.FileListActivity;
import com.obralix.player.bean.VideoItem;
import com.obralix.player.database.VideoDatabaseManger;
import com.obralix.player.view.VpQuickActionWindow;

/**
 * This class can help to display some dialogs.
 */
public class DialogBuilder {

	/**
	 * aRequestCode is one of the CMD_ constants for video actions, or FileListActivity's
	 * CMD_PASSWORD_RIGHT or CMD_PASSWORD_WRONG from the password dialog.
	 */
	public static interface DialogCallBack {
		/**
		 * aResultData is the VideoItem acted on for the video commands and null for both password
		 * results.
		 */
		public void execute(int aRequestCode, Object aResultData);
	}

	/**
	 * Request codes passed as aRequestCode to DialogCallBack.execute so the receiver can tell
	 * which action just finished.
	 */
	public static final int CMD_REMOVE_AND_UPDATE = 1;
	public static final int CMD_HIDE = 2;
	public static final int CMD_UNHIDE = 3;
	public static final int CMD_PLAY = 4;

	/**
	 * Compared with the trimmed text typed into showPasswordDialog.
	 */
	public static final String DEFAULT_PASSWORD = "1234";

	/**
	 * pop up quick options to handle video file
	 * 
	 * @param context
	 * @param itemView
	 * @param videoItem
	 * @param isDeleteTotal
	 * @param callBack
	 */
	public void showVideoDialog(final Context context, View itemView, final VideoItem videoItem,
			final boolean isDeleteTotal, final DialogCallBack callBack) {
		// The hidden state is read once while the popup is built, so the popup offers either hide
		// or unhide, never both.
		boolean isVideoFileHidden = isVideoFileHidden(context, videoItem);

		// getLocationInWindow fills the view's top-left corner in window coordinates. For example,
		// a view at (0, 300) sized 480 by 96 gives Rect(0, 300, 480, 396), the area the popup is
		// placed against.
		int[] xy = new int[2];
		itemView.getLocationInWindow(xy);
		Rect rect = new Rect(xy[0], xy[1], xy[0] + itemView.getWidth(), xy[1] + itemView.getHeight());

		final VpQuickActionWindow quickActionWindow = new VpQuickActionWindow(context, itemView, rect);

		if (isVideoFileHidden) {
			quickActionWindow.addItem(R.drawable.vpaw_ic_hide, R.string.unhide, new OnClickListener() {
				@Override
				public void onClick(View v) {
					unhideVideoFile(context, videoItem, callBack);
					quickActionWindow.dismiss();
				}
			});
		} else {
			quickActionWindow.addItem(R.drawable.vpaw_ic_hide, R.string.hide, new OnClickListener() {
				@Override
				public void onClick(View v) {
					hideVideoFile(context, videoItem, callBack);
					quickActionWindow.dismiss();
				}
			});
		}

		quickActionWindow.addItem(R.drawable.vpaw_ic_play, R.string.play, new OnClickListener() {
			@Override
			public void onClick(View v) {
				playVideoFile(context, videoItem, callBack);
				quickActionWindow.dismiss();
			}
		});

		quickActionWindow.addItem(R.drawable.vpaw_ic_delete, R.string.delete, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete does not act here; it opens a confirmation dialog and passes
				// isDeleteTotal through to it.
				showDeleteVideoDialog(context, videoItem, isDeleteTotal, callBack);
				quickActionWindow.dismiss();
			}
		});
		quickActionWindow.show();
	}

	/**
	 * The database is changed before the callback runs, so the receiver already sees the updated
	 * state when it refreshes.
	 */
	private void deleteVideoFile(Context context, VideoItem videoItem, boolean isDeleteTotal, DialogCallBack callBack) {
		VideoDatabaseManger videoDatabaseManger = VideoDatabaseManger.getInstance(context);
		videoDatabaseManger.deleteVideoFile(videoItem, isDeleteTotal);
		callBack.execute(CMD_REMOVE_AND_UPDATE, videoItem);
	}

	private void hideVideoFile(Context context, VideoItem videoItem, DialogCallBack callBack) {
		VideoDatabaseManger videoDatabaseManger = VideoDatabaseManger.getInstance(context);
		videoDatabaseManger.hideVideoFile(videoItem);
		callBack.execute(CMD_HIDE, videoItem);
	}

	private void unhideVideoFile(Context context, VideoItem videoItem, DialogCallBack callBack) {
		VideoDatabaseManger videoDatabaseManger = VideoDatabaseManger.getInstance(context);
		videoDatabaseManger.unhideVideoFile(videoItem);
		callBack.execute(CMD_UNHIDE, videoItem);
	}

	private boolean isVideoFileHidden(Context context, VideoItem videoItem) {
		VideoDatabaseManger videoDatabaseManger = VideoDatabaseManger.getInstance(context);
		return videoDatabaseManger.isVideoFileHidden(videoItem);
	}

	private void playVideoFile(Context context, VideoItem videoItem, DialogCallBack callBack) {
		callBack.execute(CMD_PLAY, videoItem);
	}

	public void showDeleteVideoDialog(final Context context, final VideoItem videoItem, final boolean isDeleteTotal,
			final DialogCallBack callBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.notice);

		// isDeleteTotal picks the wording, either removing the video outright or removing it from
		// the playlist. In both cases the item's title fills the format string.
		if (isDeleteTotal) {
			builder.setMessage(String.format(context.getString(R.string.msg_delete_video), videoItem.getTitle()));
		} else {
			builder.setMessage(String.format(context.getString(R.string.msg_delete_video_from_playlist),
					videoItem.getTitle()));
		}

		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteVideoFile(context, videoItem, isDeleteTotal, callBack);
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Not cancelable, so the back key or a touch outside cannot close it; only confirm or
		// cancel can.
		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Show a dialog to input the password
	 * 
	 * @param context
	 * @param callBack
	 */
	public void showPasswordDialog(final Context context, final DialogCallBack callBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LinearLayout ll = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 72);
		ll.setLayoutParams(lp);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		TextView tv = new TextView(context);
		tv.setText("Password: ");
		tv.setTextColor(context.getResources().getColor(android.R.color.white));
		tv.setPadding(0, 0, 10, 0);
		ll.addView(tv);
		ll.setPadding(10, 0, 10, 0);
		final EditText et = new EditText(context);
		LayoutParams etParams = new LayoutParams(190, LayoutParams.WRAP_CONTENT);
		et.setLayoutParams(etParams);
		builder.setTitle("Please input password");
		// The EditText alone becomes the dialog's content.
		builder.setView(et);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Trimming ignores spaces around the input, so " 1234 " is accepted.
				String input = et.getText().toString().trim();

				if (DEFAULT_PASSWORD.equals(input)) {
					callBack.execute(FileListActivity.CMD_PASSWORD_RIGHT, null);
				} else {
					callBack.execute(FileListActivity.CMD_PASSWORD_WRONG, null);
				}
				dialog.dismiss();
			}
		});

		// Cancel does not call the callback, so the caller gets neither CMD_PASSWORD_RIGHT nor
		// CMD_PASSWORD_WRONG.
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.show();
	}

}
