/*
 * Presents a three-row menu for one video (hide or unhide, play, delete). It reports the chosen
 * row as an ITEM_ code, together with the stored video item and category flag, to an
 * OnDeleteItemSelectedListener, then dismisses. The five-argument constructor and handDeleteItem
 * install a listener that routes each row: delete opens a DeleteDialog confirmation wired to the
 * shared mDeleteListener, hide toggles the database hidden state, and play is forwarded. Hide,
 * unhide and play are reported to the caller's deleteDialogCallBack as CMD_ codes. onCreate labels
 * the hide row by asking the database whether the item is hidden.
 */
package com.obralix.player.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.video.player.R;
import com.obralix.player.bean.VideoItem;
import com.obralix.player.database.VideoDatabaseManger;
import com.obralix.player.scanner.VideoScanner;
import com.obralix.player.utils.Log;

import java.io.File;

public class DeleteVideoDialog extends Dialog implements android.view.View.OnClickListener {
	
	private static final String TAG = DeleteVideoDialog.class
			.getSimpleName();

	private VideoItem videoItem;
	/**
	 * Codes passed as the first argument of deleteDialogCallBack.execute; the static helpers below
	 * send CMD_HIDE, CMD_UNHIDE and CMD_PLAY with the affected VideoItem.
	 */
	public static final int CMD_REMOVE_AND_UPDATE = 1;
	public static final int CMD_HIDE = 2;
	public static final int CMD_UNHIDE = 3;
	public static final int CMD_PLAY = 4;
	/**
	 * Read by onCreate for the database hidden check; only setmContext assigns it, and the
	 * five-argument constructor calls that.
	 */
	private Context mContext;
	
	public static interface deleteDialogCallBack{
		public void execute(int cmd,Object vi);
	}

	/**
	 * One static listener shared by every DeleteDialog opened here. Confirm deletes the item
	 * through the database manager, then broadcasts three refresh actions so list and grid
	 * adapters elsewhere can reload. Cancel broadcasts three matching cancel actions. Both return
	 * false.
	 */
	private static DeleteDialog.OnDeleteListener mDeleteListener = new DeleteDialog.OnDeleteListener() {

		@Override
		public boolean onClickConfirm(Context context, VideoItem info,
				boolean isDeleteTotal) {
			VideoDatabaseManger.getInstance(context).deleteVideoFile(info, true);

			context.sendBroadcast(new Intent().setAction("com.action.refresh.adapter"));
			context.sendBroadcast(new Intent().setAction("com.action.refresh.gird.adapter1"));
			context.sendBroadcast(new Intent().setAction("com.action.refresh.gird.adapter2"));

			Log.d(TAG, "mDeleteListener OK");
			return false;
		}

		@Override
		public boolean onClickCancel(Context context) {
			context.sendBroadcast(new Intent()
					.setAction("com.action.refresh.cancel"));
			context.sendBroadcast(new Intent()
					.setAction("com.action.refresh.gird.cancel1"));
			context.sendBroadcast(new Intent()
					.setAction("com.action.refresh.gird.cancel2"));
			Log.d(TAG, "mDeleteListener Cancel");
			return false;
		}

	};

	/**
	 * Builds the dialog with the one-argument constructor, so the caller's listener receives the
	 * raw ITEM_ code and none of the hide, play or delete routing below is applied.
	 */
	public static void showDialog(Context context, VideoItem info,
			OnDeleteItemSelectedListener listener) {
		DeleteVideoDialog dlg = new DeleteVideoDialog(context);
		dlg.setVideoItem(info);
		dlg.setOnDeleteItemListener(listener);
		dlg.show();
	}
	
	public DeleteVideoDialog(Context context, View anchor,
			Boolean isShowCategory, VideoItem info,deleteDialogCallBack mdlgCallBack) {
		

		super(context, R.style.delete_dlg);
		// Read once here and captured by the listener, so the hide row acts on the hidden state at
		// construction time, not at click time.
		boolean isVideoFileHidden = isVideoFileHidden(context, info);
				
		OnDeleteItemSelectedListener listener = new OnDeleteItemSelectedListener() {

			@Override
			public void onSelected(VideoItem videoItem,
					Boolean isShowCategory, int selected) {

				switch (selected) {
				case ITEM_DELETE:
					Log.d(TAG, "selected ITEM_DELETE");
					DeleteDialog.showDialog(context, R.style.main_menu2,
							videoItem, isShowCategory, mDeleteListener,mdlgCallBack);
					break;

				case ITEM_HIDE:
					Log.d(TAG, "selected ITEM_HIDE");
					Log.d(TAG, videoItem.getTitle());
					// A file the database reports hidden is unhidden and any other is hidden,
					// matching the label onCreate puts on the row.
					if (isVideoFileHidden) {
						unhideVideoFile(context, videoItem,mdlgCallBack);
					} else {
						hideVideoFile(context, videoItem,mdlgCallBack);
					}
					break;

				case ITEM_PLAY:
					Log.d(TAG, "selected ITEM_PLAY");
					playVideoFile(context, videoItem,mdlgCallBack);
					break;

				default:
					break;

				}
			}
		};
		setVideoItem(info);
		setShowCategory(isShowCategory);

		setOnDeleteItemListener(listener);
		
		setmContext(context);
		Log.d(TAG, "listener...");
	}

	/**
	 * Applies the same routing listener, video item and category flag as the five-argument
	 * constructor to an existing dialog, but leaves mContext as it was.
	 */
	public void handDeleteItem(Context context, View anchor,
			Boolean isShowCategory, VideoItem info,deleteDialogCallBack mdlgCallBack) {
		boolean isVideoFileHidden = isVideoFileHidden(context, info);
				
		OnDeleteItemSelectedListener listener = new OnDeleteItemSelectedListener() {

			@Override
			public void onSelected(VideoItem videoItem,
					Boolean isShowCategory, int selected) {

				switch (selected) {
				case ITEM_DELETE:
					Log.d(TAG, "selected ITEM_DELETE");
					DeleteDialog.showDialog(context, R.style.main_menu2,
							videoItem, isShowCategory, mDeleteListener,mdlgCallBack);
					break;

				case ITEM_HIDE:
					if (isVideoFileHidden) {
						unhideVideoFile(context, videoItem,mdlgCallBack);
					} else {
						hideVideoFile(context, videoItem,mdlgCallBack);
					}
					break;

				case ITEM_PLAY:
					Log.d(TAG, "selected ITEM_PLAY");
					playVideoFile(context, videoItem,mdlgCallBack);
					break;

				default:
					break;

				}
			}
			
		};
		setVideoItem(info);
		setShowCategory(isShowCategory);

		setOnDeleteItemListener(listener);

		Log.d(TAG, "listener...");
	}

	public void setOnDeleteItemListener(OnDeleteItemSelectedListener listener) {
		mDeleteItemSelectedListener = listener;

	}

	/**
	 * When null, a click only dismisses the dialog.
	 */
	private OnDeleteItemSelectedListener mDeleteItemSelectedListener;

	/**
	 * Row codes that onClick reports to the listener; the routing listeners switch on these.
	 */
	public final static int ITEM_HIDE = 1;
	public final static int ITEM_PLAY = 2;
	public final static int ITEM_DELETE = 3;
	private boolean isShowCategory;

	public interface OnDeleteItemSelectedListener {

		public void onSelected(VideoItem info, Boolean isShowCategory,
				int selected);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set first, because initBtn and the hide_text lookup find their views
		// in it.
		this.setContentView(R.layout.delete_video_dialog);
		initBtn();

		Log.d(TAG, "Create...");

		TextView hideTextView = (TextView) findViewById(R.id.hide_text);
		hideTextView.setText(R.string.hide);
		
		// Example: for an item the database reports hidden, the row reads unhide and the routing
		// listener unhides it on click.
		boolean isVideoFileHidden = isVideoFileHidden(this.mContext, videoItem);
		if (isVideoFileHidden) {
			Log.d(TAG, "Hidden...");
			hideTextView.setText(R.string.unhide);
		} else {
			Log.d(TAG, "Show...");
			hideTextView.setText(R.string.hide);
		}
		
	}

	@Override
	public void onClick(final View v) {
		// Stays -1 when the clicked view is none of the three rows; the listener is still called
		// with it, and the routing listeners' default case ignores it.
		int selected = -1;
		int viewId = v.getId();

		switch (viewId) {
		case R.id.menu_hide:
			selected = ITEM_HIDE;
			break;
		case R.id.menu_play:
			selected = ITEM_PLAY;
			break;
		case R.id.menu_delete:
			selected = ITEM_DELETE;
			break;
		default:
			break;

		}
		if (mDeleteItemSelectedListener != null) {
			mDeleteItemSelectedListener.onSelected(videoItem, isShowCategory(),
					selected);
		}
		// Dismissed after the listener runs, so the menu closes on every click even when no row
		// was chosen.
		dismiss();
	}

	public DeleteVideoDialog(Context context) {
		// Uses the main_menu2 style, whereas the five-argument constructor uses delete_dlg.
		super(context, R.style.main_menu2);

	}

	public VideoItem getVideoItem() {
		return videoItem;
	}

	public void setVideoItem(VideoItem videoItem) {
		this.videoItem = videoItem;
	}

	private void initBtn() {

		LinearLayout mlayoutHide;
		LinearLayout mLayoutPlay;
		LinearLayout mLayoutDelete;

		mlayoutHide = (LinearLayout) findViewById(R.id.menu_hide);
		mLayoutPlay = (LinearLayout) findViewById(R.id.menu_play);
		mLayoutDelete = (LinearLayout) findViewById(R.id.menu_delete);

		mlayoutHide.setOnClickListener(this);
		mLayoutPlay.setOnClickListener(this);
		mLayoutDelete.setOnClickListener(this);

	}

	public boolean isShowCategory() {
		return isShowCategory;
	}

	public void setShowCategory(boolean isShowCategory) {
		this.isShowCategory = isShowCategory;
	}

	static private void hideVideoFile(Context context, VideoItem videoItem,deleteDialogCallBack callBack) {
		Log.d(TAG, "Hide" + videoItem.getTitle() + "id:" + videoItem.getId());

		String FilePath = videoItem.getPath();

		// the file may already exist under its hidden name
		String tryForHideFile = VideoScanner
				.buildHiddenFileName(FilePath);

		// The database is updated and the callback fired only when the file exists under its plain
		// or hidden name; otherwise the call has no effect.
		if (isFileExist(FilePath) || isFileExist(tryForHideFile)) {
			VideoDatabaseManger videoDatabaseManger = VideoDatabaseManger
					.getInstance(context);
			videoDatabaseManger.hideVideoFile(videoItem);
			callBack.execute(CMD_HIDE, videoItem);
		}
	}

	static private void unhideVideoFile(Context context, VideoItem videoItem,deleteDialogCallBack callBack) {
		Log.d(TAG, "UnHide" + videoItem.getTitle() + "id:" + videoItem.getId());

		String FilePath = videoItem.getPath();

		String tryForHideFile = VideoScanner
				.buildHiddenFileName(FilePath);

		// Same existence test as hideVideoFile, checking both names because the file may be stored
		// under either one.
		if (isFileExist(FilePath) || isFileExist(tryForHideFile)) {
			VideoDatabaseManger videoDatabaseManger = VideoDatabaseManger
					.getInstance(context);
			videoDatabaseManger.unhideVideoFile(videoItem);
			callBack.execute(CMD_UNHIDE, videoItem);
		}
	}

	/**
	 * Returns false for a null or empty path without touching the file system; otherwise reports
	 * File.exists.
	 */
	public static boolean isFileExist(String mFilePath) {
		if (TextUtils.isEmpty(mFilePath))
			return false;
		File f = new File(mFilePath);
		if (f.exists()) {
			return true;
		}
		return false;
	}

	static private boolean isVideoFileHidden(Context context, VideoItem videoItem) {

		VideoDatabaseManger videoDatabaseManger = VideoDatabaseManger
				.getInstance(context);
		// The hidden state comes from the database, not from the file name on disk.
		return videoDatabaseManger.isVideoFileHidden(videoItem);
	}

	static private void playVideoFile(Context context, VideoItem videoItem,deleteDialogCallBack callBack) {
		// Play does nothing but forward CMD_PLAY and the item to the callback.
		callBack.execute(CMD_PLAY, videoItem);
	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	
}
