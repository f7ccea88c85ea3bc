/*
 * Lists one directory at a time for folder picking: readable folders, plus files whose extension
 * is supported and that the video core opens with at least one video stream, folders first and
 * then by name. Taps enter a folder or start PlayerActivity on a file; Back climbs to the parent
 * until the root. Checked folder paths are kept in mCheckedPaths across rebinds and, on confirm,
 * joined into one string saved as the root folder setting, followed by a rescan broadcast. Loading
 * callbacks bracket each directory change once a listener is set.
 */
package com.obralix.player.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.video.player.R;
import com.obralix.player.activities.PlayerActivity;
import com.obralix.player.activities.SettingManager;
import com.obralix.player.core.VideoCore;
import com.obralix.player.scanner.VideoScanner;
import com.obralix.player.utils.StorageUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

public class FileExplorerAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, View.OnKeyListener, FilenameFilter {
	private final Vector<File> mFileList;
	private final Activity mContext;

	private File mFile;
	private OnLoadingDirectory mLoadingListener;
	/**
	 * Set only when the listing succeeds, so an unreadable path leaves it at the previous
	 * directory, or null right after construction.
	 */
	private String mCurrentPath;
	private List<String> mCheckedPaths = new ArrayList<String>();

	public FileExplorerAdapter(final Activity context, final String path) {
		mContext = context;
		mFileList = new Vector<File>();
		// The loading listener is not set yet here, so the first load fires no callbacks.
		setDirectory(path);
	}

	public void setLoadingListener(final OnLoadingDirectory aLoadingDirectory) {
		mLoadingListener = aLoadingDirectory;
	}

	/**
	 * Falls back to "/" whenever the storage state string is not exactly "mounted".
	 */
	public static String getExternalStoragePath() {
		final boolean externalStorageAvailable = StorageUtil
				.getExternalStorageState().equals("mounted");
		String storagePath = "/";
		if (externalStorageAvailable)
			storagePath = StorageUtil
					.getExternalStorageDirectory().getAbsolutePath();
		return storagePath;
	}

	private void setDirectory(final String path) {
		if (mLoadingListener != null)
			mLoadingListener.onStartLoading();
		mFile = new File(path);
		if (mFile != null) {
			// The filter is this adapter's accept, so building the list can open every candidate
			// video file.
			final File aFileList[] = mFile.listFiles(this);
			mFileList.clear();
			if (aFileList != null) {
				for (final File aFile : aFileList) {
					mFileList.add(aFile);
					notifyDataSetChanged();
				}
				mCurrentPath = mFile.getAbsolutePath();
				Collections.sort(mFileList, new SortByTitle());
			}
			if (mLoadingListener != null)
				mLoadingListener.onFinishLoading();
		}
	}

	public String getCurrentPath() {
		return mCurrentPath;
	}

	@Override
	public int getCount() {
		return mFileList.size();
	}

	@Override
	public Object getItem(final int position) {
		return mFileList.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	class ViewHolder {
		public ImageView aImageView;
		public TextView aTextView;
		public CheckBox aCheckBox;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder aViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fileexploreritem, null, false);
			aViewHolder = new ViewHolder();
			aViewHolder.aTextView = (TextView) convertView
					.findViewById(R.id.filename);
			aViewHolder.aImageView = (ImageView) convertView
					.findViewById(R.id.image);
			aViewHolder.aCheckBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);

			convertView.setTag(aViewHolder);
		} else
			aViewHolder = (ViewHolder) convertView.getTag();

		final File file = mFileList.get(position);
		// Only folders get a checkbox; file rows hide it.
		if (file.isDirectory()) {
			aViewHolder.aImageView.setBackgroundResource(R.drawable.ic_folder);
			aViewHolder.aCheckBox.setVisibility(View.VISIBLE);
			// Row views are recycled, so the checked state is restored from mCheckedPaths on every
			// bind.
			if (mCheckedPaths.contains(file.getPath())) {
				aViewHolder.aCheckBox.setChecked(true);
			} else {
				aViewHolder.aCheckBox.setChecked(false);
			}
			final ViewHolder holder = aViewHolder;
			// The listener captures this row's file and is replaced at each bind, so a recycled
			// view always updates the path it currently shows.
			aViewHolder.aCheckBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// By the time onClick runs, the box has already toggled; this mirrors the
						// new state into mCheckedPaths.
						if (!holder.aCheckBox.isChecked()){
							holder.aCheckBox.setChecked(false);
							mCheckedPaths.remove(file.getPath());
						} else{
							holder.aCheckBox.setChecked(true);
							mCheckedPaths.add(file.getPath());
						}
						
					}
			});
		} else {
			aViewHolder.aImageView.setBackgroundResource(R.drawable.ic_cover);
			aViewHolder.aCheckBox.setVisibility(View.GONE);
		}
		aViewHolder.aTextView.setText(file.getName());
		convertView.requestFocus();

		return convertView;
	}

	/**
	 * Checks the path of every entry in the current listing and redraws the rows.
	 */
	public void selectAll() {
		mCheckedPaths.clear();
		for (int i = 0; i < mFileList.size(); i++) {
			File aFile = mFileList.get(i);
			mCheckedPaths.add(aFile.getPath());
		}
		notifyDataSetChanged();
	}

	public void cancelAll() {
		mCheckedPaths.clear();
		notifyDataSetChanged();
	}

	/**
	 * Below the root it moves to the parent; at "/" it drops the checked paths and finishes the
	 * activity.
	 */
	public void back() {
		if (!mCurrentPath.equals("/"))
			setDirectory(mFile.getParentFile().getAbsolutePath());
		else {
			mCheckedPaths.clear();
			mCheckedPaths = null;
			mContext.finish();
		}
	}

	public void confirm() {
		if (mCheckedPaths.size() != 0) {
			StringBuilder aBuilder = new StringBuilder();
			for (int i = 0; i < mCheckedPaths.size(); i++) {
				// Each path is followed by the separator, e.g. "/sdcard/A" and "/sdcard/B" give
				// "/sdcard/A*?/sdcard/B*?".
				aBuilder.append(mCheckedPaths.get(i)).append("*?");
			}
			String scanFolder = aBuilder.toString();
			SettingManager settingManager = new SettingManager(mContext);
			settingManager.setRootFolder(scanFolder);
			// The setting is written before the broadcast goes out.
			mContext.sendBroadcast(new Intent()
					.setAction("com.action.rescan.file"));
			mContext.finish();
		} else
			Toast.makeText(mContext,
					mContext.getString(R.string.warning_choose_folder),
					Toast.LENGTH_SHORT).show();
	}

	private boolean isFileCanUsed(final File aFile) {
		return aFile == null ? false : VideoScanner.isMimeTypeSupported(VideoScanner.getFileExtension(aFile));
	}

	/**
	 * Rebuilds the child as dir path plus "/" plus name; hidden and unreadable entries are
	 * rejected, while readable folders pass regardless of their contents.
	 */
	public boolean accept(final File dir, final String filename) {
		final File file = new File(dir.getAbsolutePath() + "/" + filename);
		boolean isAccept = false;
		if (!file.isHidden())
			if (!file.canRead())
				return false;
			else if (file.isDirectory()) {
				isAccept =  true;
			} else if (isFileCanUsed(file)) {
				final VideoCore aVideoCore = new VideoCore();
				aVideoCore.open(file.getAbsolutePath(), true, true, false);
				// A supported extension alone is not enough: the file must open with at least one
				// video stream, and the core is closed after the check.
				if (aVideoCore.getVideoStreamCount() > 0) {
					isAccept = true;
				}
				aVideoCore.close();
			}
		return isAccept;
	}

	@Override
	public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
		boolean ret = false;

		// At "/" this returns false so the default Back handling runs.
		// Both the down and the up event are consumed, and only the down event goes up a level.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (!mCurrentPath.equals("/"))) {
			if (event.getAction() == KeyEvent.ACTION_DOWN)
				setDirectory(mFile.getParentFile().getAbsolutePath());
			ret = true;
		}

		return ret;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		final File file = mFileList.get(position);

		// A file replaces this screen with the player, passing its path as the intent data; a
		// folder is entered only when the filter accepts at least one entry inside it, so empty
		// folders do nothing.
		if (file.isFile()) {
			final Intent aIntent = new Intent(mContext, PlayerActivity.class);
			aIntent.setAction(Intent.ACTION_VIEW);
			aIntent.setData(Uri.parse(file.getPath()));
			mContext.startActivity(aIntent);
			mContext.finish();
		} else if (file.isDirectory() && (file.list(this).length > 0))
			setDirectory(file.getAbsolutePath());
	}

	/**
	 * When set, it is called before and after each setDirectory load.
	 */
	public static interface OnLoadingDirectory {
		public void onStartLoading();

		public void onFinishLoading();
	}

	private class SortByTitle implements Comparator {
		@Override
		public int compare(final Object object1, final Object object2) {
			// Non-files sort before files; ties fall to String.compareTo on names, so uppercase
			// precedes lowercase: folders "Movies" and "a" with file "b.mp4" order as Movies, a,
			// b.mp4.
			final File file1 = (File) object1;
			final File file2 = (File) object2;

			if (file1.isFile() && !file2.isFile())
				return 1;
			else if (!file1.isFile() && file2.isFile())
				return -1;
			else
				return file1.getName().compareTo(file2.getName());
		};
	}
}
