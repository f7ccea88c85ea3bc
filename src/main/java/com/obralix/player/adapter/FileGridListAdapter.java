/*
 * Shows a flat list of videos as a grid with two videos per row, split into header-titled groups
 * by folder, name initial, duration or file size. converVideoItemToGridVideoItemByModel turns
 * originalList into GridVideoItem rows, and getView and bundleDataToView draw each row from those
 * rows. A click plays a video, optionally after an optimize dialog, by starting PlayerActivity
 * from an AsyncTask. A long press opens DeleteVideoDialog and registers a one-shot broadcast
 * receiver that removes that video when the matching refresh action arrives. continuePlayItem is
 * shared by the click handlers and receivers, and holds the mDataList row index of the last
 * clicked or long-pressed row.
 */
package com.obralix.player.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.video.player.R;
import com.obralix.player.activities.DeleteVideoDialog;
import com.obralix.player.activities.FileListActivity;
import com.obralix.player.activities.PlayerActivity;
import com.obralix.player.activities.SettingManager;
import com.obralix.player.application.Config;
import com.obralix.player.bean.GridVideoItem;
import com.obralix.player.bean.VideoItem;
import com.obralix.player.filelist.utils.DialogBuilder;
import com.obralix.player.filelist.utils.PlayedPercentageHealper;
import com.obralix.player.utils.ImageManager;
import com.obralix.player.utils.LastWatchedVideoUtil;
import com.obralix.player.utils.Log;
import com.obralix.player.utils.StringUtil;
import com.obralix.player.utils.TimeFormater;
import com.obralix.player.view.OptimizeDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * BaseAdapter whose item positions are grid rows (GridVideoItem), not single videos, so getCount
 * is the row count and every position is an index into mDataList.
 */
public class FileGridListAdapter extends BaseAdapter implements View.OnLongClickListener {
	/**
	 * Replaced by a new dialog on every long press of either slot; only the latest one is kept.
	 */
	DeleteVideoDialog mDeleteVideoDialog;
	/**
	 * Row index into mDataList, not originalList; stays -2 until a row is clicked or long-pressed,
	 * and both receivers act only when it is 0 or more.
	 */
	private int continuePlayItem = -2;
	/**
	 * Read by converVideoItemToGridVideoItemByModel and by getView when it picks a header text, so
	 * both always group by the same model.
	 */
	private int sortModel = FileListActivity.FILE_SORT_MODEL_FOLDER;
	/**
	 * The constructor stores the caller's list reference, so addItem and removeOrginalVideo change
	 * the caller's list too; its order is taken as already sorted for the current model.
	 */
	private List<VideoItem> originalList = new ArrayList<VideoItem>();
	/**
	 * Derived rows; it is rebuilt from originalList whenever the model or the source list changes,
	 * each entry holding one or two videos.
	 */
	private List<GridVideoItem> mDataList = new ArrayList<GridVideoItem>();
	private final LayoutInflater mInflater;
	/**
	 * Slot one listens for ADAPTER1/CANCEL1 and slot two for ADAPTER2/CANCEL2; an ADAPTER action
	 * removes the long-pressed video, a CANCEL action only unregisters the receiver.
	 */
	public final static String ACTION_REFRESH_ADAPTER1 = "com.action.refresh.gird.adapter1";
	public final static String ACTION_REFRESH_ADAPTER2 = "com.action.refresh.gird.adapter2";
	public final static String ACTION_REFRESH_CANCEL1 = "com.action.refresh.gird.cancel1";
	public final static String ACTION_REFRESH_CANCEL2 = "com.action.refresh.gird.cancel2";
	/**
	 * Receives the command chosen in DeleteVideoDialog together with the VideoItem it was opened
	 * for, and casts that object back to VideoItem.
	 */
	private final DeleteVideoDialog.deleteDialogCallBack mDlgBack = new DeleteVideoDialog.deleteDialogCallBack() {

		public void execute(int cmd, Object object) {
			switch (cmd) {          
			        //remove action
				case DeleteVideoDialog.CMD_REMOVE_AND_UPDATE:
					// removeAndRefresh already broadcasts and notifies, so no extra refresh is
					// needed here.
					removeAndRefresh((VideoItem)object);
					break;
			        //hide action  
				case DeleteVideoDialog.CMD_HIDE:
					hide((VideoItem)object);
					break;
				case DeleteVideoDialog.CMD_UNHIDE:
					unhide((VideoItem)object);
					break;
				case DeleteVideoDialog.CMD_PLAY:
					play(mContext, (VideoItem)object);
					break;
				default:
					break;
			}
		}

	};
	private final Context mContext;

	private ImageManager mImageManager;
	private Drawable coverDrawable;

	/**
	 * Paths of videos whose thumbnail file was not found while binding; enqueScanTask keeps each
	 * path at most once.
	 */
	private final Queue<String> mScanTaskQueue = new LinkedList<String>();

	private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Same command mapping as mDlgBack, for dialogs built through DialogBuilder; the remove case
	 * calls refresh again after removeAndRefresh.
	 */
	private final DialogBuilder.DialogCallBack mDialogCallBack = new DialogBuilder.DialogCallBack() {

		public void execute(int cmd, Object object) {
			switch (cmd) {
				case DialogBuilder.CMD_REMOVE_AND_UPDATE:
					removeAndRefresh((VideoItem)object);
					refresh();
					break;
				case DialogBuilder.CMD_HIDE:
					hide((VideoItem)object);
					break;
				case DialogBuilder.CMD_UNHIDE:
					unhide((VideoItem)object);
					break;
				case DialogBuilder.CMD_PLAY:
					play(mContext, (VideoItem)object);
					break;
				default:
					break;
			}
		}

	};
	/**
	 * Stored from the constructor's displayModel argument; getView always inflates the grid row
	 * layout.
	 */
	private final boolean isDisplayByListView;

	/**
	 * Field initialisers run first, so sortModel is already the folder model when the rows are
	 * built here; mSettingManager is set last and is only read later, during binding.
	 */
	public FileGridListAdapter(final Context context, List<VideoItem> videoList, final boolean displayModel) {
		mInflater = LayoutInflater.from(context);
		this.isDisplayByListView = displayModel;
		mContext = context;
		originalList = videoList;
		// An empty videoList gives no rows and a one-video list gives a single titled row.
		this.mDataList = converVideoItemToGridVideoItemByModel(originalList, sortModel);
		mImageManager = ImageManager.getInstance(context);
		coverDrawable = context.getResources().getDrawable(R.drawable.ic_cover);

		this.mSettingManager = new SettingManager(context);

	}

	/**
	 * Falls back to "/" whenever the external storage state is anything other than mounted,
	 * including read-only.
	 */
	public static String getExternalStoragePath() {
		boolean bSDCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

		if (bSDCardExist) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			return "/";
		}
	}

	/**
	 * Reuses convertView when given and caches the looked-up child views in a ViewHolder stored as
	 * the view's tag, so findViewById runs once per inflated row.
	 */
	public View getView(final int position, View convertView, final ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.fileitem_grid, parent, false);
		} else {
			view = convertView;
		}
		final GridVideoItem videoItem = mDataList.get(position);
		// A freshly inflated view has no tag yet, which is the case the following block fills.
		ViewHolder viewHolder = (ViewHolder)view.getTag();

		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.mCoverImageView1 = (ImageView)view.findViewById(R.id.video_cover);
			viewHolder.mFileNameTextView1 = (TextView)view.findViewById(R.id.filename);
			viewHolder.mLastModifyTextView1 = (TextView)view.findViewById(R.id.last_modify);
			viewHolder.mContinueImageView1 = (ImageView)view.findViewById(R.id.continuePlay);
			viewHolder.mLastWatchTime1 = (TextView) view.findViewById(R.id.last_watch_time);
			viewHolder.mFileSize1 = (TextView)view.findViewById(R.id.fileSize);
			viewHolder.mFileType1 = (TextView) view.findViewById(R.id.fileType);
			viewHolder.mTitleTextView = (TextView)view.findViewById(R.id.divider_title);
			viewHolder.linearLayout1 = (LinearLayout) view.findViewById(R.id.itemOne);
			viewHolder.linearLayout2 = (LinearLayout) view.findViewById(R.id.itemTwo);
			viewHolder.mCoverImageView2 = (ImageView)view.findViewById(R.id.video_cover2);
			viewHolder.mFileNameTextView2 = (TextView)view.findViewById(R.id.filename2);
			viewHolder.mLastModifyTextView2 = (TextView)view.findViewById(R.id.last_modify2);
			viewHolder.mContinueImageView2 = (ImageView)view.findViewById(R.id.continuePlay2);
			viewHolder.mLastWatchTime2 = (TextView) view.findViewById(R.id.last_watch_time2);
			viewHolder.mFileSize2 = (TextView)view.findViewById(R.id.fileSize2);
			viewHolder.mFileType2 = (TextView) view.findViewById(R.id.fileType2);
			viewHolder.mPlayedPercentage1 = (ImageView) view.findViewById(R.id.playedDuration1);
			viewHolder.mPlayedPercentage2 = (ImageView) view.findViewById(R.id.playedDuration2);
			view.setTag(viewHolder);
		}
		// The header text comes from the row's first video, which by construction is the first
		// video of its group.
		if (videoItem.isShouldShowTitle()) {
			viewHolder.mTitleTextView.setVisibility(View.VISIBLE);
			switch (sortModel) {
				case FileListActivity.FILE_SORT_MODEL_TIME:
					// With the same bounds used when grouping, a duration of 700 falls in 600 <
					// 700 <= 3600 and shows sort_time_hour.
					int timeLongth = (int) mDataList.get(position).getmVideoItemOne().getDuration();
					if (timeLongth <= 600) {// less then 10 miniutes
						viewHolder.mTitleTextView.setText(mContext.getString(R.string.sort_time_ten_minute));
					} else if (600 < timeLongth && timeLongth <= 3600) {// less
																				// then
																				// one
																				// hour
						viewHolder.mTitleTextView.setText(mContext.getString(R.string.sort_time_hour));
					} else {// great then one hour
						viewHolder.mTitleTextView.setText(mContext.getString(R.string.sort_time_big_than_hour));
					}
					break;
				case FileListActivity.FILE_SORT_MODEL_SIZE:
					// Bounds are 10 MiB, 100 MiB and 1 GiB in bytes; for example 52428800 (50 MiB)
					// is above 10485760 and at most 104857600, so sort_size_hundred_m is shown.
					long longth = mDataList.get(position).getmVideoItemOne().getSize();
					if (longth <= 10485760) {
						// less then 10M
						viewHolder.mTitleTextView.setText(mContext.getString(R.string.sort_size_ten_m));
					} else if (10485760 < longth && longth <= 104857600) {// 100M
						viewHolder.mTitleTextView.setText(mContext.getString(R.string.sort_size_hundred_m));
					} else if (104857600 < longth && longth <= 1073741824) {// 1G
						viewHolder.mTitleTextView.setText(mContext.getString(R.string.sort_size_thounder_m));
					} else {// great then 1G
						viewHolder.mTitleTextView.setText(mContext.getString(R.string.sort_size_big_g));
					}
					break;
				case FileListActivity.FILE_SORT_MODEL_FOLDER:
					viewHolder.mTitleTextView.setText(mDataList.get(position).getmVideoItemOne().getVideoFolder());
					break;
				case FileListActivity.FILE_SORT_MODEL_NAME:
					// Takes the first character of the title, so the title must be non-empty; a
					// letter shows in upper case and anything else shows under "123#".
					String title = mDataList.get(position).getmVideoItemOne().getTitle().substring(0, 1);
					if (StringUtil.isLetter(title)) {
						viewHolder.mTitleTextView.setText(title.toUpperCase());
					} else {
						viewHolder.mTitleTextView.setText("123#");
					}
					break;
				default:
					break;
			}
		} else {
			viewHolder.mTitleTextView.setVisibility(View.GONE);
		}
		// Slot one is filled on every row; only slot two can be empty.
		bundleDataToView(viewHolder, videoItem.getmVideoItemOne(), 0);
		
		// INVISIBLE rather than GONE keeps the empty second cell's space, so a lone video stays in
		// the left column at the same width.
		if (videoItem.getmVideoItemTwo() == null) {
			viewHolder.linearLayout2.setVisibility(View.INVISIBLE);
			viewHolder.linearLayout1.setVisibility(View.VISIBLE);
		} else {
			viewHolder.linearLayout1.setVisibility(View.VISIBLE);
			viewHolder.linearLayout2.setVisibility(View.VISIBLE);
			bundleDataToView(viewHolder, videoItem.getmVideoItemTwo(), 1);
			// Listeners are set again on every bind because they capture this call's position and
			// videoItem; a recycled view would otherwise act on the row it showed before.
			viewHolder.linearLayout2.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					play(videoItem.getmVideoItemTwo(), position);
				}
			});
			viewHolder.linearLayout2.setOnLongClickListener(new View.OnLongClickListener() {
				
				public boolean onLongClick(View v) {
					// Registers before the dialog is shown, so an ADAPTER2 broadcast sent from the
					// dialog flow reaches mBroadcastReceiver2, which removes the second video of
					// row continuePlayItem.
					registerRefreshListRecerverTwo();
					mDeleteVideoDialog = new DeleteVideoDialog(mContext, v, true, videoItem.getmVideoItemTwo(),
							mDlgBack);
					mDeleteVideoDialog.show();
					// Records the row so the receiver knows which row's second video to remove.
					continuePlayItem = position;
					// Consumed, so the press does not also click and play the video.
					return true;
				}
			});
		}
		viewHolder.linearLayout1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// play(VideoItem, int) already stores position; the next line stores the same
				// value again.
				play(videoItem.getmVideoItemOne(), position);
				continuePlayItem = position;
			}
		});
		viewHolder.linearLayout1.setOnLongClickListener(new View.OnLongClickListener() {
			
			public boolean onLongClick(View v) {
				// Same flow as slot two, but the receiver removes the row's first video.
				registerRefreshListRecerverOne();
				mDeleteVideoDialog = new DeleteVideoDialog(mContext, v,true, videoItem.getmVideoItemOne(),mDlgBack);
				mDeleteVideoDialog.show();
				continuePlayItem = position;
				return true;
			}
		});
		return view;
	}

	/**
	 * Builds an ACTION_VIEW intent whose type is "video/" plus the item's MIME type (for example
	 * "mp4" gives "video/mp4") and passes the path again as the played_video_position extra;
	 * startActivity runs inside doInBackground.
	 */
	public static void playSelectedVideo(final Context context, final VideoItem videoItem) {
		AsyncTask<String, String, String> playTask = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				Intent intent = new Intent(context, PlayerActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.parse(videoItem.getPath()), "video/" + videoItem.getMimeType());
				intent.putExtra("played_video_position", videoItem.getPath());
				context.startActivity(intent);
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
			}

			@Override
			protected void onPreExecute() {
			}

		};
		// No parameters are needed, because the context and video are captured from the enclosing
		// call.
		playTask.execute();
	}

	/**
	 * Walks items in order and packs adjacent videos into rows: each pass fills slot one with
	 * items[i] and, when items[i+1] belongs to the same group, takes it into slot two and skips it
	 * with i++. A header is set on a row when its first video starts a new group compared with the
	 * video just before it. Unknown models return an empty list.
	 */
	private List<GridVideoItem> converVideoItemToGridVideoItemByModel(List<VideoItem> items, int model) {
		List<GridVideoItem> list = new ArrayList<GridVideoItem>();
		// The i == 0 branches below read items.get(1), so a single video is handled here; an empty
		// list skips every loop and returns no rows.
		if(1==items.size()){
			GridVideoItem gridVideoItem = new GridVideoItem();
			gridVideoItem.setShouldShowTitle(true);
			gridVideoItem.setmVideoItemOne(items.get(0));
			gridVideoItem.setmVideoItemTwo(null);
			list.add(gridVideoItem);
			return list;
		}
		switch (model) {
			// Buckets are duration <= 600, 600 to 3600, and above 3600. The first row pairs when
			// the second video fits the first's bound, so durations 700 then 300 pair because 300
			// <= 3600; above 3600 always pairs.
			case FileListActivity.FILE_SORT_MODEL_TIME:
				for (int i = 0; i < items.size(); i++) {
					GridVideoItem mGridVideoItem = new GridVideoItem();
					int longth1 = (int) items.get(i).getDuration();
					if (i == 0) {
						mGridVideoItem.setShouldShowTitle(true);
						mGridVideoItem.setmVideoItemOne(items.get(0));
						if (longth1 <= 600) {// less then 10 miniutes
							int longth2 = (int) items.get(i + 1).getDuration();
							if (longth2 <= 600) {
								mGridVideoItem.setmVideoItemTwo(items.get(i + 1));
								i++;
							} else {
								mGridVideoItem.setmVideoItemTwo(null);
							}
						} else if (600 < longth1 && longth1 <= 3600) {// less
																		// then one
																		// hour
							int longth2 =  (int) items.get(i + 1).getDuration();
							if (longth2 <= 3600) {
								mGridVideoItem.setmVideoItemTwo(items.get(i + 1));
								i++;
							} else {
								mGridVideoItem.setmVideoItemTwo(null);
							}
						} else {// great then one hour
							mGridVideoItem.setmVideoItemTwo(items.get(i + 1));
							i++;
						}
					} else if (i < items.size() - 1) {
						int longth2 = (int) items.get(i - 1).getDuration();
						if (longth2 <= 600) {// less then 10 miniutes
							if (longth1 <= 600) {
								mGridVideoItem.setShouldShowTitle(false);
							} else {
								mGridVideoItem.setShouldShowTitle(true);
							}
						} else if (600 < longth2 && longth2 <= 3600) {// less
																		// then one
																		// hour
							int longth3 = (int) items.get(i).getDuration();
							if (longth3 <= 3600) {
								mGridVideoItem.setShouldShowTitle(false);
							} else {
								mGridVideoItem.setShouldShowTitle(true);
							}
						} else {// great then one hour
							mGridVideoItem.setShouldShowTitle(false);
						}
						mGridVideoItem.setmVideoItemOne(items.get(i));
						// Pairing uses the same bound rule as the first row: the next video joins
						// when it does not exceed the current video's bucket bound.
						int longth3 = (int) items.get(i + 1).getDuration();
						if (longth1 <= 600) {// less then 10 miniutes
							if (longth3 <= 600) {
								mGridVideoItem.setmVideoItemTwo(items.get(i + 1));
								i++;
							} else {
								mGridVideoItem.setmVideoItemTwo(null);
							}
						} else if (600 < longth1 && longth1 <= 3600) {// less
																		// then one
																		// hour
							if (longth3 <= 3600) {
								mGridVideoItem.setmVideoItemTwo(items.get(i + 1));
								i++;
							} else {
								mGridVideoItem.setmVideoItemTwo(null);
							}
						} else {// great then one hour
							mGridVideoItem.setmVideoItemTwo(items.get(i + 1));
							i++;
						}
					} else {
						// The last item always sits alone in slot one; only its header is decided,
						// with the same previous-bucket rule.
						int longth2 =  (int) items.get(i - 1).getDuration();
						mGridVideoItem.setmVideoItemTwo(null);
						mGridVideoItem.setmVideoItemOne(items.get(i));
						if (longth2 <= 600) {// less then 10 miniutes
							if (longth1 <= 600) {
								mGridVideoItem.setShouldShowTitle(false);
							} else {
								mGridVideoItem.setShouldShowTitle(true);
							}
						} else if (600 < longth2 && longth2 <= 3600) {// less
																		// then one
																		// hour
							if (longth1 <= 3600) {
								mGridVideoItem.setShouldShowTitle(false);
							} else {
								mGridVideoItem.setShouldShowTitle(true);
							}
						} else {// great then one hour
							mGridVideoItem.setShouldShowTitle(false);
						}
					}
					list.add(mGridVideoItem);
				}
				break;
			// Groups by the lower-cased first character of the title, so "Apple" and "avatar"
			// share a group.
			case FileListActivity.FILE_SORT_MODEL_NAME:
				for (int i = 0; i < items.size(); i++) {
					GridVideoItem mGridVideoItem = new GridVideoItem();
					String name1 = items.get(i).getTitle().substring(0, 1).toLowerCase();
					int charOne = name1.toLowerCase().charAt(0);
					if (i == 0) {
						mGridVideoItem.setShouldShowTitle(true);
						mGridVideoItem.setmVideoItemOne(items.get(0));
						// Pairs on an equal initial; otherwise a first character from 97 to 122
						// ('a' to 'z') stays alone, and any other character pairs anyway, so "1x"
						// and "2y" share a row.
						if (name1.equals(items.get(1).getTitle().substring(0, 1).toLowerCase())) {
							mGridVideoItem.setmVideoItemTwo(items.get(i + 1));
							i++;
						} else if (97 <= charOne && charOne <= 122) {
							mGridVideoItem.setmVideoItemTwo(null);
						} else {
							mGridVideoItem.setmVideoItemTwo(items.get(i + 1));
							i++;
						}
					} else if (i < items.size() - 1) {
						// The header appears only when the initial changes and the previous
						// initial passes StringUtil.isLetter; an equal initial, or a previous
						// non-letter initial, gives no header.
						String name2 = items.get(i - 1).getTitle().substring(0, 1).toLowerCase();
						if (name1.equals(name2)) {
							mGridVideoItem.setShouldShowTitle(false);
						} else if (StringUtil.isLetter(name2)) {
							mGridVideoItem.setShouldShowTitle(true);
						} else {
							mGridVideoItem.setShouldShowTitle(false);
						}
						String name3 = items.get(i + 1).getTitle().substring(0, 1).toLowerCase();
						mGridVideoItem.setmVideoItemOne(items.get(i));
						// An equal initial pairs; a different initial stays alone when the current
						// initial passes StringUtil.isLetter and is otherwise paired with the next
						// video.
						if (name1.equals(name3)) {
							mGridVideoItem.setmVideoItemTwo(items.get(i + 1));
							i++;
						} else if (StringUtil.isLetter(name1)) {
							mGridVideoItem.setmVideoItemTwo(null);
						} else {
							mGridVideoItem.setmVideoItemTwo(items.get(i + 1));
							i++;
						}
					} else {
						// The last item is always alone, with its header decided by the same
						// comparison with the previous initial.
						String name2 = items.get(i - 1).getTitle().substring(0, 1).toLowerCase();
						if (name1.equals(name2)) {
							mGridVideoItem.setShouldShowTitle(false);
						} else if (StringUtil.isLetter(name2)) {
							mGridVideoItem.setShouldShowTitle(true);
						} else {
							mGridVideoItem.setShouldShowTitle(false);
						}
						mGridVideoItem.setmVideoItemOne(items.get(i));
						mGridVideoItem.setmVideoItemTwo(null);
					}
					list.add(mGridVideoItem);
				}
				break;
			// The first row pairs when the second video fits the first's size bound (10 MiB, 100
			// MiB, 1 GiB); above 1 GiB it always pairs, like the top duration bucket.
			case FileListActivity.FILE_SORT_MODEL_SIZE:
				for (int i = 0; i < items.size(); i++) {
					int group = sizeGroup(items.get(i).getSize());
					GridVideoItem mGridVideoItem = new GridVideoItem();
					if (i == 0) {
						mGridVideoItem.setShouldShowTitle(true);
						mGridVideoItem.setmVideoItemOne(items.get(0));
						if (items.get(i).getSize() <= 10485760) {// less then 10M
							if (items.get(i + 1).getSize() <= 10485760) {
								mGridVideoItem.setmVideoItemTwo(items.get(i + 1));
								i++;
							} else {
								mGridVideoItem.setmVideoItemTwo(null);
							}
						} else if (items.get(i).getSize() <= 104857600) {// less
																			// then
																			// 100M
							if (items.get(i + 1).getSize() <= 104857600) {
								mGridVideoItem.setmVideoItemTwo(items.get(i + 1));
								i++;
							} else {
								mGridVideoItem.setmVideoItemTwo(null);
							}
						} else if (items.get(i).getSize() <= 1073741824) {// less
																			// then
																			// 1G
							if (items.get(i + 1).getSize() <= 1073741824) {
								mGridVideoItem.setmVideoItemTwo(items.get(i + 1));
								i++;
							} else {
								mGridVideoItem.setmVideoItemTwo(null);
							}
						} else {
							mGridVideoItem.setmVideoItemTwo(items.get(i + 1));
							i++;
						}
					} else if (i < items.size() - 1) {
						// 1048576 is 1 MiB; a current video this small never gets a header and
						// pairs when the next one is at most 10 MiB.
						if (items.get(i).getSize() <= 1048576) {
							mGridVideoItem.setShouldShowTitle(false);
							mGridVideoItem.setmVideoItemOne(items.get(i));
							if (items.get(i + 1).getSize() <= 10485760) {
								mGridVideoItem.setmVideoItemTwo(items.get(i + 1));
								i++;
							} else {
								mGridVideoItem.setmVideoItemTwo(null);
							}
						} else {
							mGridVideoItem.setmVideoItemOne(items.get(i));
							// After a video of at most 1 MiB, a current video of at most 10 MiB
							// continues the group without a header, while a larger one starts a
							// titled group and stays alone.
							if (items.get(i - 1).getSize() <= 1048576) {
								if (items.get(i).getSize() <= 10485760) {
									mGridVideoItem.setShouldShowTitle(false);
									if (items.get(i + 1).getSize() <= 10485760) {
										mGridVideoItem.setmVideoItemTwo(items.get(i + 1));
										i++;
									} else {
										mGridVideoItem.setmVideoItemTwo(null);
									}
								} else {
									mGridVideoItem.setShouldShowTitle(true);
									mGridVideoItem.setmVideoItemTwo(null);
								}
							} else {
								// create title for pre file, current file
								int previousGroup = sizeGroup(items.get(i-1).getSize());
								// Here the group is judged by sizeGroup. A row gets a header when
								// its group is above the previous video's, and pairs the next
								// video when that one's group is not greater.
								if (group - previousGroup  < 1) {
									mGridVideoItem.setShouldShowTitle(false);
								} else {
									mGridVideoItem.setShouldShowTitle(true);
								}
								// For example, previous 50 MiB (group 1), current 200 MiB (group
								// 2) and next 2 GiB (group 3) give 2 - 1 = 1, so a header, and 3 -
								// 2 = 1, so the current video stays alone.
								int nextGroup = sizeGroup(items.get(i + 1).getSize());
								if (nextGroup - group < 1) {
									mGridVideoItem.setmVideoItemTwo(items.get(i + 1));
									i++;
								} else {
									mGridVideoItem.setmVideoItemTwo(null);
								}
							}
						}
					} else {
						// The last item stays alone, with a header only when its size group is
						// above the previous video's.
						int previousGroup = sizeGroup(items.get(i - 1).getSize());
						if (group - previousGroup < 1) {
							mGridVideoItem.setShouldShowTitle(false);
						} else {
							mGridVideoItem.setShouldShowTitle(true);
						}
						mGridVideoItem.setmVideoItemOne(items.get(i));
						mGridVideoItem.setmVideoItemTwo(null);
					}
					list.add(mGridVideoItem);
				}
				break;
			case FileListActivity.FILE_SORT_MODEL_FOLDER:
				// Groups by exact string equality of getVideoFolder; for example, folders A, A, B
				// give a titled row [A1, A2] and then a titled row [B].
				for (int i = 0; i < items.size(); i++) {
					GridVideoItem mGridVideoItem = new GridVideoItem();
					if (i == 0) {
						mGridVideoItem.setShouldShowTitle(true);
						mGridVideoItem.setmVideoItemOne(items.get(0));
						if (items.get(0).getVideoFolder().equals(items.get(1).getVideoFolder())) {
							mGridVideoItem.setmVideoItemTwo(items.get(i + 1));
							i++;
						} else {
							mGridVideoItem.setmVideoItemTwo(null);
						}
					} else if (i < items.size() - 1) {
						if (items.get(i).getVideoFolder().equals(items.get(i - 1).getVideoFolder())) {
							mGridVideoItem.setShouldShowTitle(false);
						} else {
							mGridVideoItem.setShouldShowTitle(true);
						}
						mGridVideoItem.setmVideoItemOne(items.get(i));
						if (items.get(i).getVideoFolder().equals(items.get(i + 1).getVideoFolder())) {
							mGridVideoItem.setmVideoItemTwo(items.get(i + 1));
							i++;
						} else {
							mGridVideoItem.setmVideoItemTwo(null);
						}
					} else {
						if (items.get(i).getVideoFolder().equals(items.get(i - 1).getVideoFolder())) {
							mGridVideoItem.setShouldShowTitle(false);
						} else {
							mGridVideoItem.setShouldShowTitle(true);
						}
						mGridVideoItem.setmVideoItemOne(items.get(i));
						mGridVideoItem.setmVideoItemTwo(null);
					}
					list.add(mGridVideoItem);
				}
				break;
		}
		return list;                          
	}                             

	/**
	 * whichItem 0 fills the slot-one views and any other value fills slot two; the two branches do
	 * the same steps on their own views.
	 */
	private void bundleDataToView(final ViewHolder viewHolder, final VideoItem videoItem, int whichItem) {

		if(whichItem==0){
			// A getDateLastPlay of 0 is taken as never played: the last-watch text is hidden and
			// the progress image is reset to ic_played_0, so a recycled view drops the previous
			// video's progress.
			if(0==videoItem.getDateLastPlay()){
				viewHolder.mLastWatchTime1.setVisibility(View.GONE);
				viewHolder.mPlayedPercentage1.setBackgroundResource(R.drawable.ic_played_0);
			}else {
				viewHolder.mLastWatchTime1.setVisibility(View.VISIBLE);
				viewHolder.mLastWatchTime1.setText(TimeFormater.getDisplayTimeAtSecond(videoItem.getTimeLastPlay()));
				// The progress background is picked by the helper from the last play position and
				// the duration.
				PlayedPercentageHealper.initViewBacgroundByPlayedPercentage(viewHolder.mPlayedPercentage1,
						videoItem.getTimeLastPlay(),videoItem.getDuration());
			}
			// show File extension tag
			if (mSettingManager.isShowFileExtension()) {
				viewHolder.mFileNameTextView1.setText(videoItem.getDisplayName());
			} else {
				viewHolder.mFileNameTextView1.setText(videoItem.getTitle());
			}

			if (videoItem.getPath().equals(LastWatchedVideoUtil.getLastWathchedVideoPath(mContext))) {
				viewHolder.mContinueImageView1.setVisibility(View.GONE);
			} else {
				viewHolder.mContinueImageView1.setVisibility(View.GONE);
			}
			// Once played, the duration gets a "/" prefix so it reads as position / duration next
			// to mLastWatchTime1.
			if (0==videoItem.getDateLastPlay()) {
				viewHolder.mLastModifyTextView1.setText(TimeFormater.getDisplayTimeAtSecond(videoItem.getDuration()));
			} else {
			    viewHolder.mLastModifyTextView1.setText("/" + TimeFormater.getDisplayTimeAtSecond(videoItem.getDuration()));
			}
			viewHolder.mFileSize1.setText("Size:" + StringUtil.formatFileSize2(videoItem.getSize()));
			viewHolder.mFileType1.setText(videoItem.getExtension());

			String thumbnailsPath = videoItem.getThumbnailsPath();

			// An existing thumbnail is loaded through ImageManager, and a null bitmap falls back
			// to the cover placeholder; a missing file also shows the placeholder and queues the
			// video path.
			if (new File(thumbnailsPath).exists()) {
				Bitmap cover = mImageManager.loadBitmap(thumbnailsPath);
				if (cover != null) {
					viewHolder.mCoverImageView1.setImageBitmap(cover);
				} else {
					viewHolder.mCoverImageView1.setImageDrawable(coverDrawable);
				}
			} else {
				viewHolder.mCoverImageView1.setImageDrawable(coverDrawable);
				enqueScanTask(videoItem.getPath());
			}
		}else{
			// Mirror of the slot-one steps above, on the slot-two views.
			if(0==videoItem.getDateLastPlay()){
				viewHolder.mLastWatchTime2.setVisibility(View.GONE);
				viewHolder.mPlayedPercentage2.setBackgroundResource(R.drawable.ic_played_0);
			}else {
				viewHolder.mLastWatchTime2.setVisibility(View.VISIBLE);
				viewHolder.mLastWatchTime2.setText(TimeFormater.getDisplayTimeAtSecond(videoItem.getTimeLastPlay()));
				PlayedPercentageHealper.initViewBacgroundByPlayedPercentage(viewHolder.mPlayedPercentage2,
						videoItem.getTimeLastPlay(),videoItem.getDuration());
			}
			// show File extension tag
			if (mSettingManager.isShowFileExtension()) {
				viewHolder.mFileNameTextView2.setText(videoItem.getDisplayName());
			} else {
				viewHolder.mFileNameTextView2.setText(videoItem.getTitle());
			}

			if (videoItem.getPath().equals(LastWatchedVideoUtil.getLastWathchedVideoPath(mContext))) {
				viewHolder.mContinueImageView2.setVisibility(View.GONE);
			} else {
				viewHolder.mContinueImageView2.setVisibility(View.GONE);
			}
			if (0==videoItem.getDateLastPlay()) {
				viewHolder.mLastModifyTextView2.setText(TimeFormater.getDisplayTimeAtSecond(videoItem.getDuration()));
			} else {
			    viewHolder.mLastModifyTextView2.setText("/" + TimeFormater.getDisplayTimeAtSecond(videoItem.getDuration()));
			}
			viewHolder.mFileSize2.setText("Size:" + StringUtil.formatFileSize2(videoItem.getSize()));
			viewHolder.mFileType2.setText(videoItem.getExtension());
			
			String thumbnailsPath = videoItem.getThumbnailsPath();

			// Same thumbnail handling as slot one; every bind of a video without a thumbnail
			// reaches enqueScanTask, which drops repeats.
			if (new File(thumbnailsPath).exists()) {
				Bitmap cover = mImageManager.loadBitmap(thumbnailsPath);
				if (cover != null) {
					viewHolder.mCoverImageView2.setImageBitmap(cover);
				} else {
					viewHolder.mCoverImageView2.setImageDrawable(coverDrawable);
				}
			} else {
				viewHolder.mCoverImageView2.setImageDrawable(coverDrawable);
				enqueScanTask(videoItem.getPath());
			}
		}
	}

	/**
	 * Set in the constructor and read on every bind to choose between display name and title.
	 */
	private SettingManager mSettingManager;

	/**
	 * The size group of a video, by the bounds of the size headers: 0 up to 10 MiB, 1 up to 100
	 * MiB, 2 up to 1 GiB, 3 above.
	 */
	private static int sizeGroup(long size) {
		// For example, 52428800 bytes is above 10485760 and at most 104857600, giving group 1; the
		// bounds match the size headers in getView.
		return size <= 10485760 ? 0 : size <= 104857600 ? 1 : size <= 1073741824 ? 2 : 3;
	}

	/**
	 * Folder-header test on a flat list: the first position always gets a header, and any later
	 * one gets a header when its folder differs from the one before.
	 */
	private boolean isShowDividerTitle(List<VideoItem> list, int position) {
		if (position == 0) {
			return true;
		} else {
			return !list.get(position).getVideoFolder().equals(list.get(position-1).getVideoFolder());
		}
	}

	/**
	 * Fields ending in 1 belong to the itemOne cell and those ending in 2 to itemTwo;
	 * mTitleTextView is the one header shared by the row.
	 */
	private class ViewHolder {
		public ImageView mCoverImageView1;
		public ImageView mCoverImageView2;
		public ImageView mContinueImageView1;
		public ImageView mContinueImageView2;
		public TextView mTitleTextView;
		public TextView mFileNameTextView1;
		public TextView mFileNameTextView2;
		public TextView mLastModifyTextView1;
		public TextView mLastModifyTextView2;
		public LinearLayout linearLayout1;
		public LinearLayout linearLayout2;
		public TextView mLastWatchTime1;
		public TextView mLastWatchTime2;
		public TextView mFileSize1;
		public TextView mFileSize2;
		public TextView mFileType1;
		public TextView mFileType2;
		public ImageView mPlayedPercentage1;
		public ImageView mPlayedPercentage2;
	}

	private void enqueScanTask(String filePath) {
		// contains scans the LinkedList each time, which keeps repeated binds of the same video
		// from queuing duplicates.
		if (!mScanTaskQueue.contains(filePath)) {
			mScanTaskQueue.add(filePath);
		}
	}

	
	// register a Receiver to update list:
	private void registerRefreshListRecerverOne() {
		// Called on each slot-one long press; the receiver unregisters itself on its first
		// broadcast, so each press needs a new registration.
		IntentFilter aIntentFilter = new IntentFilter();
		aIntentFilter.addAction(ACTION_REFRESH_ADAPTER1);
		aIntentFilter.addAction(ACTION_REFRESH_CANCEL1);
		mContext.registerReceiver(mBroadcastReceiver1, aIntentFilter);
		Log.d("registerReceiver", mBroadcastReceiver1 + "");
	}
	
	private final BroadcastReceiver mBroadcastReceiver1 = new BroadcastReceiver() {
		                                                              
		public void onReceive(final Context context, final Intent intent) {
			// ADAPTER1 removes the first video of the long-pressed row; CANCEL1 skips removal and
			// only reaches the unregister below.
			if (intent.getAction().equals(ACTION_REFRESH_ADAPTER1)) {
				if(continuePlayItem >= 0){
				Log.d("delete Item:", "" + continuePlayItem);
				// remove the continue play item
				removeAndRefresh(mDataList.get(continuePlayItem).getmVideoItemOne());
				
				Log.d("FileListAdapter", "mBroadcastReceiver");
				}
			}
			// unregister after update
			mContext.unregisterReceiver(mBroadcastReceiver1);
			Log.d("UnregisterReceiver", mBroadcastReceiver1 + "");
		}
	};

	private void registerRefreshListRecerverTwo() {
		// Slot-two counterpart of registerRefreshListRecerverOne, with its own actions and
		// receiver.
		IntentFilter aIntentFilter = new IntentFilter();
		aIntentFilter.addAction(ACTION_REFRESH_ADAPTER2);
		aIntentFilter.addAction(ACTION_REFRESH_CANCEL2);
		mContext.registerReceiver(mBroadcastReceiver2, aIntentFilter);
		Log.d("registerReceiver", mBroadcastReceiver2 + "");
	}

	private final BroadcastReceiver mBroadcastReceiver2 = new BroadcastReceiver() {
		                                                              
		public void onReceive(final Context context, final Intent intent) {
			// ADAPTER2 removes the second video of the recorded row; CANCEL2 only unregisters.
			if (intent.getAction().equals(ACTION_REFRESH_ADAPTER2)) {
				if(continuePlayItem >= 0){
				Log.d("delete Item:", "" + continuePlayItem);
				// remove the continue play item
				removeAndRefresh(mDataList.get(continuePlayItem).getmVideoItemTwo());
				Log.d("FileListAdapter", "mBroadcastReceiver");
				}
			}
			// unregister after update
			mContext.unregisterReceiver(mBroadcastReceiver2);
			Log.d("UnregisterReceiver", mBroadcastReceiver2 + "");
		}
	};
	@Override
	public boolean onLongClick(View v) {
		// Returns false, so the adapter itself does not consume long presses; the row cells use
		// their own listeners, which return true.
		return false;
	}
	/**
	 * Order: removeVideo notifies first, then removeOrginalVideo drops the video from originalList
	 * and rebuilds the rows, then refresh broadcasts the list action and notifies again.
	 */
	public void removeAndRefresh(VideoItem videoItem) {
		removeVideo(videoItem);
		removeOrginalVideo(videoItem);
		refresh();
	}

	/**
	 * Only refreshes; the item itself is not changed here, and the same holds for unhide.
	 */
	public void hide(VideoItem videoItem) {
		refresh();
	}

	public void unhide(VideoItem videoItem) {
		refresh();
	}
 
	public static void play(final Context context, final VideoItem videoItem) {

		// With no optimization needed, the video plays at once. Otherwise the dialog decides:
		// either button first turns the feature off when the dialog's disable option is set, and
		// Cancel then plays directly.
		if (Config.getInstance().needOptimize(videoItem)) {
			final OptimizeDialog optimizeDialog = new OptimizeDialog(context);
			optimizeDialog.setMessage(context.getText(R.string.optimize_dialog_msg));

			optimizeDialog.setButton(context.getText(R.string.menu_optimize), new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					if (optimizeDialog.isDisableFeature()) {
						Config.getInstance().setOptimizeFeature(Config.OPTIMIZE_DISABLE);
					}
					if (context instanceof FileListActivity) {
						FileListActivity fileListActivity = (FileListActivity)context;
						// After optimizing, playback starts only from the listener once
						// onKillComplete fires, and only when the context is a FileListActivity.
						fileListActivity.Optimize(true, new FileListActivity.TaskKillListener()  {

							public void onKillComplete() {
								playSelectedVideo(context, videoItem);
							}
						});
					}
				}
			});

			optimizeDialog.setButton2("Cancel", new android.content.DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					if (optimizeDialog.isDisableFeature()) {
						Config.getInstance().setOptimizeFeature(Config.OPTIMIZE_DISABLE);
					}
					playSelectedVideo(context, videoItem);

				}
			});

			optimizeDialog.show();
		} else {
			playSelectedVideo(context, videoItem);
		}
	}
	/**
	 * Plays the video, then records the row so getContinueItem and the receivers can find it.
	 */
	public void play(final VideoItem videoItem,final int position) {
		play(mContext, videoItem);
		continuePlayItem = position;
	}

	/**
	 * Removes by equals from the shared originalList, then rebuilds every row under the current
	 * model, so the row indexes after it can shift.
	 */
	public void removeOrginalVideo(final VideoItem videoItem) {		
		originalList.remove(videoItem);	
		this.mDataList = converVideoItemToGridVideoItemByModel(originalList, sortModel);                        
	}

	/**
	 * notifyDataSetChanged makes the view ask for the rows again.
	 */
	public void removeVideo(VideoItem videoItem) {
		mDataList.remove(videoItem);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the last recorded row index, or -2 if no row has been clicked or long-pressed yet.
	 */
	public int getContinueItem(){
		return continuePlayItem;
	}
	public int getCount() {
		return mDataList.size();
	}

	public Object getItem(int position) {
		return mDataList.get(position);
	}

	public long getItemId(int position) {
		// A row's id is its position, so ids change whenever the rows are rebuilt.
		return position;
	}

	public void addItem(VideoItem aItem) {
		// Appends at the end; because grouping is by adjacency, the new video joins the last group
		// only if it matches that group.
		originalList.add(aItem);
		this.mDataList = converVideoItemToGridVideoItemByModel(originalList, sortModel);                        
		notifyDataSetChanged();
	}

	public void refresh() {
		// Sends the "com.action.refresh.list" broadcast to whoever listens for it, then redraws
		// this adapter.
		mContext.sendBroadcast(new Intent().setAction("com.action.refresh.list"));
		notifyDataSetChanged();
	}

	/**
	 * Stores the model and rebuilds the rows from originalList, in its current order, grouped by
	 * the model.
	 */
	public void setSortModel(int model) {
		this.sortModel = model;
		// Only the rows are rebuilt here; nothing in this method notifies the view.
		this.mDataList = converVideoItemToGridVideoItemByModel(originalList, sortModel);
	}
	
}
