/*
 * Binds each VideoItem of the caller's list to a row showing its name, play progress, size, type
 * and thumbnail. In library mode, getHeader derives a group name from the sort model set by
 * setSortModel, and a row shows it when it differs from the row above. Long-press actions come
 * back through mDialogCallBack, which edits the list and triggers a reload.
 */
package com.obralix.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.video.player.R;
import com.obralix.player.activities.FileListActivity;
import com.obralix.player.activities.SettingManager;
import com.obralix.player.bean.VideoItem;
import com.obralix.player.filelist.utils.DialogBuilder;
import com.obralix.player.filelist.utils.PlayedPercentageHealper;
import com.obralix.player.utils.ImageManager;
import com.obralix.player.utils.StringUtil;
import com.obralix.player.utils.TimeFormater;

import java.util.List;

/**
 * One video a row (layout fileitem), over the caller's own list. In library mode the rows carry
 * the group header of the sort model and play on tap; in history mode a tap goes to the list's
 * OnItemClickListener. A long press opens the quick actions of DialogBuilder.
 */
public class FileListAdapter extends ArrayAdapter<VideoItem> {

	private final Context mContext;
	private final boolean isLibraryMode;
	private final boolean isDeleteTotal;
	private final LayoutInflater mInflater;
	private final ImageManager mImageManager;
	private final SettingManager mSettingManager;
	/**
	 * Groups by folder until setSortModel picks another model.
	 */
	private int sortModel = FileListActivity.FILE_SORT_MODEL_FOLDER;
	/**
	 * Starts at 0 before any row is played or long-pressed.
	 */
	private int continuePlayItem = 0;

	private final DialogBuilder.DialogCallBack mDialogCallBack = new DialogBuilder.DialogCallBack() {

		public void execute(int cmd, Object object) {
			VideoItem videoItem = (VideoItem) object;
			switch (cmd) {
				// Removes the row from the list this adapter holds; hide and unhide keep the row
				// and only refresh.
				case DialogBuilder.CMD_REMOVE_AND_UPDATE:
					remove(videoItem);
					refresh();
					break;
				case DialogBuilder.CMD_HIDE:
				case DialogBuilder.CMD_UNHIDE:
					refresh();
					break;
				case DialogBuilder.CMD_PLAY:
					FileGridListAdapter.play(mContext, videoItem);
					break;
				default:
					break;
			}
		}
	};

	public FileListAdapter(Context context, List<VideoItem> list, boolean isLibraryMode, boolean isDeleteTotal) {
		super(context, 0, list);
		mContext = context;
		this.isLibraryMode = isLibraryMode;
		this.isDeleteTotal = isDeleteTotal;
		mInflater = LayoutInflater.from(context);
		mImageManager = ImageManager.getInstance(context);
		mSettingManager = new SettingManager(context);
	}

	public void setSortModel(int model) {
		sortModel = model;
	}

	/**
	 * Position of the row played or long-pressed last.
	 */
	public int getContinueItem() {
		return continuePlayItem;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A recycled row is reused when one is given, so every view below is set in both branches
		// to clear the state of the previous item.
		final View view = convertView != null ? convertView : mInflater.inflate(R.layout.fileitem, parent, false);
		final VideoItem videoItem = getItem(position);

		TextView title = (TextView) view.findViewById(R.id.divider_title);
		String header = isLibraryMode ? getHeader(videoItem) : null;
		// A header shows on row 0 and wherever the group changes, so each group gets a single
		// header only when its items sit together; e.g. folders A, A, B show headers on rows 0 and
		// 2.
		if (header != null && (position == 0 || !header.equals(getHeader(getItem(position - 1))))) {
			title.setText(header);
			title.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
		}

		((TextView) view.findViewById(R.id.filename)).setText(mSettingManager.isShowFileExtension()
				? videoItem.getDisplayName() : videoItem.getTitle());
		TextView lastWatch = (TextView) view.findViewById(R.id.last_watch_time);
		ImageView played = (ImageView) view.findViewById(R.id.playedDuration);
		TextView duration = (TextView) view.findViewById(R.id.last_modify);
		// A dateLastPlay of 0 marks an unplayed video, which shows the empty progress icon and the
		// duration alone; a played one shows its last position and puts "/" before the duration.
		if (videoItem.getDateLastPlay() == 0) {
			lastWatch.setVisibility(View.GONE);
			played.setBackgroundResource(R.drawable.ic_played_0);
			duration.setText(TimeFormater.getDisplayTimeAtSecond(videoItem.getDuration()));
		} else {
			lastWatch.setVisibility(View.VISIBLE);
			lastWatch.setText(TimeFormater.getDisplayTimeAtSecond(videoItem.getTimeLastPlay()));
			PlayedPercentageHealper.initViewBacgroundByPlayedPercentage(played, videoItem.getTimeLastPlay(),
					videoItem.getDuration());
			duration.setText("/" + TimeFormater.getDisplayTimeAtSecond(videoItem.getDuration()));
		}
		((TextView) view.findViewById(R.id.fileSize)).setText("Size:" + StringUtil.formatFileSize2(videoItem.getSize()));
		((TextView) view.findViewById(R.id.fileType)).setText(videoItem.getExtension());

		ImageView cover = (ImageView) view.findViewById(R.id.video_cover);
		// A missing thumbnail falls back to the placeholder, so a reused row never keeps the old
		// cover.
		Bitmap bitmap = mImageManager.loadBitmap(videoItem.getThumbnailsPath());
		if (bitmap != null) {
			cover.setImageBitmap(bitmap);
		} else {
			cover.setImageResource(R.drawable.ic_cover);
		}

		// Listeners are set on each bind because they capture this row's position and item.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// In history mode the tap is forwarded to the parent, which must be an
				// AdapterView, so that its own OnItemClickListener handles it.
				if (isLibraryMode) {
					continuePlayItem = position;
					FileGridListAdapter.play(mContext, videoItem);
				} else {
					((AdapterView<?>) parent).performItemClick(view, position, getItemId(position));
				}
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				continuePlayItem = position;
				new DialogBuilder().showVideoDialog(mContext, v, videoItem, isDeleteTotal, mDialogCallBack);
				return true;
			}
		});
		return view;
	}

	/**
	 * The group of the item under the sort model, as the grid's headers name it.
	 */
	private String getHeader(VideoItem item) {
		switch (sortModel) {
			case FileListActivity.FILE_SORT_MODEL_TIME:
				// Durations are in seconds: up to 600 (10 min), up to 3600 (1 h), then longer;
				// e.g. 600 falls in the first group and 601 in the second.
				if (item.getDuration() <= 600) {
					return mContext.getString(R.string.sort_time_ten_minute);
				} else if (item.getDuration() <= 3600) {
					return mContext.getString(R.string.sort_time_hour);
				}
				return mContext.getString(R.string.sort_time_big_than_hour);
			case FileListActivity.FILE_SORT_MODEL_NAME:
				// Uses the first character of the title, upper-cased when StringUtil counts it as
				// a letter; everything else shares one group.
				String first = item.getTitle().substring(0, 1);
				return StringUtil.isLetter(first) ? first.toUpperCase() : "123#";
			case FileListActivity.FILE_SORT_MODEL_SIZE:
				// Sizes are in bytes: up to 10485760 (10 MiB), up to 104857600 (100 MiB), up to
				// 1073741824 (1 GiB), then larger.
				if (item.getSize() <= 10485760) {
					return mContext.getString(R.string.sort_size_ten_m);
				} else if (item.getSize() <= 104857600) {
					return mContext.getString(R.string.sort_size_hundred_m);
				} else if (item.getSize() <= 1073741824) {
					return mContext.getString(R.string.sort_size_thounder_m);
				}
				return mContext.getString(R.string.sort_size_big_g);
			default:
				// The folder model and any other value group by folder.
				return item.getVideoFolder();
		}
	}

	private void refresh() {
		// The broadcast tells other list screens to reload, and notifyDataSetChanged redraws this
		// one.
		mContext.sendBroadcast(new Intent(FileListActivity.ACTION_REFRESH_LIST));
		notifyDataSetChanged();
	}
}
