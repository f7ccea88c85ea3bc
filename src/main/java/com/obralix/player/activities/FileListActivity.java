/*
 * Shows the device's video library as a list or a grid and drives scanning, sorting, continuing
 * playback and a local web server from one screen. Videos are read from the video database into
 * videoList, handed to whichever adapter matches the current display mode, and sorted in place by
 * sortModel. A scan fills the adapter item by item through mVideoScannerListener, then broadcasts
 * ACTION_REFRESH_LIST, which mBroadcastReceiver answers by reloading from the database. The bottom
 * panel switches between playback controls and sort controls through fileModel, and the fifth
 * button installs or starts the web server before showing its address. Screen-lock time is saved
 * in onCreate and restored in onDestroy.
 */
package com.obralix.player.activities;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.easy.video.player.R;
import com.obralix.player.activities.dialog.FileMenuDialog;
import com.obralix.player.adapter.FileGridListAdapter;
import com.obralix.player.adapter.FileListAdapter;
import com.obralix.player.ads.PSSCenter;
import com.obralix.player.application.Config;
import com.obralix.player.bean.VideoItem;
import com.obralix.player.database.VideoDatabaseManger;
import com.obralix.player.filelist.utils.SortHelper;
import com.obralix.player.plugin.util.SharedPreferencesUtil;
import com.obralix.player.scanner.VideoScanner;
import com.obralix.player.utils.LastWatchedVideoUtil;
import com.obralix.player.utils.Log;
import com.obralix.player.utils.MediaListener;
import com.obralix.player.view.ShowIpDialog;
import com.taldatec.video.player.pro.recommend.EasyBatteryRecommendUtil;
import com.task.killer.manage.ConfigureManager;
import com.task.killer.manage.SystemManager;
import com.task.killer.model.TaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.mortbay.ijetty.service.IJettyService;
import org.mortbay.ijetty.util.FileUtil;
import org.mortbay.ijetty.util.JettyUtil;

public class FileListActivity extends CustomActivity implements View.OnClickListener {

	/**
	 * Handled by mBroadcastReceiver, which switches to list mode and starts a new scan.
	 */
	public final static String ACTION_RESCAN = "com.action.rescan.file";
	/**
	 * Handled by mBroadcastReceiver, which reloads videos from the database; onScanComplete sends
	 * it when a scan finds videos.
	 */
	public final static String ACTION_REFRESH_LIST = "com.action.refresh.list";
	/**
	 * Result code from SettingActivity that causes onActivityResult to rescan in list mode.
	 */
	public static final int RESULT_CODE_CHANGE_ROOT_FOLDER = 1110;

	public final static int CMD_PASSWORD_RIGHT = 1;
	public final static int CMD_PASSWORD_WRONG = 2;
	private final int REQUEST_CODE_EXIT = 1201;
	public final static int RESULT_CODE_EXIT = 12011;

	private final static int REQUEST_CODE_SETTING = 120;

	private Thread progressThread;
	/**
	 * Set by installWebApp before InstallerThread starts; when true, the thread deletes the
	 * existing web app before extracting a new one.
	 */
	private boolean cleanInstall;
	/**
	 * Passed to FileUtil.createJettyFile in onCreate.
	 */
	private static final String filePath = "EasyVideoPlayer";
	static {
		// A static initializer runs once when the class loads, so these properties are already in
		// place before onCreate touches any web server code.
		System.setProperty("org.eclipse.jetty.xml.XmlParser.Validating", "false");
		System.setProperty("org.eclipse.jetty.util.log.class",
				"org.mortbay.ijetty.AndroidLog");
	}

	/**
	 * Set in onScanBegin and cleared in onScanComplete; while true, startScan and most panel
	 * buttons only show a warning toast.
	 */
	private boolean isScanning = false;
	/**
	 * Mirrors the show-hidden preference; it picks the database query and makes an empty library
	 * trigger a scan on every load.
	 */
	private boolean mIsShowAllState;

	/**
	 * Static, so one value is shared by all instances; it is loaded from SettingManager in
	 * initContentData and saved back in onDestroy.
	 */
	private static boolean isDisplayByListView = true;

	private static final String TAG = FileListActivity.class.getSimpleName();
	static String SHARE_SUBJECT = "A Professional Video Player";
	static String SHARE_CHOOSE_TITLE = "Choose Email Client";
	static String SHARE_LINK = "market://details?id=com.easy.video.player";
	static String SHARE_TEXT = "I'm enjoying a professional video player--Easy Video Player. With it, you can have a pretty wonderful visual feast. Try it here:";
	static String SHARE_BODY = SHARE_TEXT + SHARE_LINK;
	/**
	 * Replaced on each load; sortByModel sorts this list in place, so the active adapter is
	 * expected to hold the same list object.
	 */
	List<VideoItem> videoList = new ArrayList<>();
	final VideoScanner videoScanner = VideoScanner.getInstance(this);
	private Context context = this;

	public static final String PLAYED_VIDEO_POSITION = "played_video_position";
	private FileListAdapter mFileAdapter;
	private FileGridListAdapter mGridListAdapter;
	private VideoDatabaseManger videoDatabaseManger;	
	private SettingManager mSettingManager;

	private final static int FILE_LIST_MODEL = 0;
	private final static int FILE_SORT_MODEL = 1;
	private FileMenuDialog mFileMenuDialog;
	
	/**
	 * Either FILE_LIST_MODEL (playback panel) or FILE_SORT_MODEL (sort panel); it decides what
	 * each of the first four buttons does and what Back does.
	 */
	private int fileModel = FILE_LIST_MODEL;
	/**
	 * Remembered across adapter rebuilds so a new list or grid adapter keeps the last chosen
	 * order; it must hold one of the FILE_SORT_MODEL_* values below.
	 */
	private int sortModel = FILE_SORT_MODEL_FOLDER;
	
	public static final int FILE_SORT_MODEL_TIME = 0;
	public static final int FILE_SORT_MODEL_NAME = 1;
	public static final int FILE_SORT_MODEL_SIZE = 2;
	public static final int FILE_SORT_MODEL_FOLDER = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FileUtil.createJettyFile(filePath);
		mSettingManager = new SettingManager(this);
		// Runs before anything else can change the timeout, so the value saved here is the one
		// restoreSystemLockTime puts back in onDestroy.
		setScreenLock();
		videoDatabaseManger = VideoDatabaseManger.getInstance(this);
		mIsShowAllState = SharedPreferencesUtil.isShowHidden(this);
		// Needs mSettingManager, videoDatabaseManger and mIsShowAllState, which is why it comes
		// after the three lines above.
		initContentData();

		EasyBatteryRecommendUtil.getInstatnce(this).recommendEasyBattery();
		Log.d(TAG, "MediaListener.register(this)");
		MediaListener.register(this);
		if (!MediaListener.isSDCardAvailable()) {
			MediaListener.showNoSdcardWarning(this);
		}
		PSSCenter.startPSService(this);
	}

	private void initContentData() {
		// The button icon shows the mode you would switch to: a list display shows the grid icon.
		isDisplayByListView = mSettingManager.isListViewModel();
		if(isDisplayByListView)
		{
			btnFour.setBackgroundResource(R.drawable.btn_gridview);
		}else
		{
			btnFour.setBackgroundResource(R.drawable.btn_listview);
		}
		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		btnThree.setOnClickListener(this);
		btnFour.setOnClickListener(this);
		btnFive.setOnClickListener(this);
		// The receiver is registered before showFiles, so a refresh broadcast sent by a scan that
		// showFiles starts is not missed.
		registerRefreshListRecerver();
		showFiles();
		checkShowRateUI();
	}
	
	/**
	 * Shows the rate dialog when the launch count is a multiple of
	 * MAX_LAUNCH_COUNT_FOR_RATE_DIALOG and otherwise just increments it. With a limit of 5, counts
	 * 0, 5 and 10 show the dialog and a count of 3 is stored as 4. The count is not advanced when
	 * the dialog opens; the Cancel button or a dismissal does that, and OK sets the flag that
	 * stops the check for good.
	 */
	private void checkShowRateUI()
	{
		boolean hasPopupRateDialog = mSettingManager.hasPopupRateDialog();
		if(!hasPopupRateDialog)
		{
			int launchCount = mSettingManager.getLaunchTimeCount();
			
			if(launchCount % SettingManager.MAX_LAUNCH_COUNT_FOR_RATE_DIALOG == 0)
			{
				showRateDialog();
			}else
			{
				launchCount++;
				mSettingManager.commitLaunchTimeCount(launchCount);
			}
		}
	}
	
	private void showRateDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name))
		.setMessage(getString(R.string.rate_msg))
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSettingManager.commitHasPopupRateDialog(true);


				doRate(context,context.getPackageName());

			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int launchCount = mSettingManager.getLaunchTimeCount();
				launchCount++;
				mSettingManager.commitLaunchTimeCount(launchCount);
			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				int launchCount = mSettingManager.getLaunchTimeCount();
				launchCount++;
				mSettingManager.commitLaunchTimeCount(launchCount);
			}
		}).show();
	}
	/**
	 * Any exception from startActivity, such as no activity able to handle the store URI, becomes
	 * a long toast and is not rethrown.
	 */
	private static void doRate(Context context, String packageName) {
		try {
			// 2. 通过ACTION_VIEW 跳转至应用市场（已安装应用市场）
			context.startActivity(new Intent(
					Intent.ACTION_VIEW, Uri.parse("market://details?id="
							+ packageName)));
		} catch (Exception e) {
			// 3.若本机未安装应用市场，会出现找不到产品的异常
			Toast.makeText(context,
					 "No market int your phone",
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * fill data，sort it If there have no video file, begin to scan
	 */
	private void loadData(List<VideoItem> videoList) {
		if (videoList == null || videoList.size() <= 0) {
			isDisplayByListView = true;
			fillDataByDisplayModel(videoList,isDisplayByListView);
			Config config = Config.getInstance();

			if (config.isFirstTimeStart() || mIsShowAllState) {
				startScan();
				// Cleared right after the scan starts, so later empty loads do not rescan unless
				// show-hidden is on.
				config.saveNotFirstTimeStart();
			} else {
				barLoading.setVisibility(View.GONE);
			}
		} else {
			fillDataByDisplayModel(videoList,isDisplayByListView);
			setLoadState(STATE_LOAD_VIDEO_SUCCESS);
		}
	}

	/**
	 * Reads the preference directly instead of mIsShowAllState, so the query follows whatever was
	 * last saved.
	 */
	private List<VideoItem> getData() {
		List<VideoItem> list;
		boolean isShowHidden = SharedPreferencesUtil.isShowHidden(context);
		if (isShowHidden) {
			Log.d(TAG, "SHOW hidden...get list");
			list = videoDatabaseManger.queryAllVideoIncludeHiddenItem();
		} else {
			Log.d(TAG, "HIDE hidden...get list");
			list = videoDatabaseManger.queryAllVideoExcludeHiddenItem();
		}
		return list;
	}

	/**
	 * Toasts and returns while a scan is running. Otherwise it switches the panel back to playback
	 * controls, since the sort buttons would act on a list that is being refilled, and starts
	 * scanning the configured root folders with mVideoScannerListener receiving progress.
	 */
	private void startScan() {
		if (isScanning) {
			Toast.makeText(this, getString(R.string.warning_cannot_operate),
					Toast.LENGTH_SHORT).show();
			return;
		}
		SettingManager settingManager = new SettingManager(this);
		List<File> scanPath = settingManager.getRootFolder();
		Toast.makeText(this, getString(R.string.scan_begin, scanPath),
				Toast.LENGTH_LONG).show();
		fileModel = FILE_LIST_MODEL;
		disPlayControlPanelByModel();
		// The listener must be set before startScanFolder so onScanBegin and the first updates
		// reach this activity.
		videoScanner.setScanListener(mVideoScannerListener);
		videoScanner.startScanFolder(scanPath);
	}

	/*
	 * 注册刷新数据的BroadcastReceiver
	 */
	private void registerRefreshListRecerver() {
		IntentFilter aIntentFilter = new IntentFilter();
		aIntentFilter.addAction(ACTION_REFRESH_LIST);
		aIntentFilter.addAction(ACTION_RESCAN);
		registerReceiver(mBroadcastReceiver, aIntentFilter);
	}

	/* 接收文件扫描广播刷新UI 
	 * 
	 */
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(ACTION_REFRESH_LIST)) {
				Log.d(TAG, "ACTION_REFRESH_LIST");
				videoList = getData();
				if (isDisplayByListView) {
					if (mFileAdapter == null) return;
					selectedListviewID = mFileAdapter.getContinueItem();
				}else
				{
					if (mGridListAdapter == null) return;
					selectedListviewID = mGridListAdapter.getContinueItem();
				}
				
				fillDataByDisplayModel(videoList,isDisplayByListView);
				
				lstContent.setSelection(selectedListviewID);
			}else if (action.equals(ACTION_RESCAN))
			{
				// A rescan always shows results in list mode, because onScanUpdate adds items to
				// the adapter of the current mode.
				isDisplayByListView = true;
				showVideoByDisplayModel(isDisplayByListView);
				startScan();
			}
		}
	};

	/**
	 * Builds a new adapter each time instead of updating the old one. The list branch attaches the
	 * adapter first and then sorts through sortByModel, which also notifies it; the grid branch
	 * sorts the given list before the adapter is created. A sortModel outside 0 to 3 leaves the
	 * grid list unsorted.
	 */
	private void fillDataByDisplayModel(List<VideoItem> videoList,boolean isDisplayByListview) {
		if(isDisplayByListview)
		{
			mFileAdapter = new FileListAdapter(this, videoList, true,
					true);
			lstContent.setVisibility(View.VISIBLE);
			mFileAdapter.setSortModel(sortModel);
			lstContent.setAdapter(mFileAdapter);
			sortByModel(sortModel);
		}else
		{
			switch (sortModel) {
			case FILE_SORT_MODEL_NAME:
				SortHelper.sortByFileName(videoList);
				break;
			case FILE_SORT_MODEL_SIZE:
				SortHelper.sortByFileSize(videoList);
				break;
			case FILE_SORT_MODEL_FOLDER:
				SortHelper.sortByFilePath(videoList);
				break;
			case FILE_SORT_MODEL_TIME:
				SortHelper.sortByTime(videoList);
				break;
			}
			lstContent.setVisibility(View.VISIBLE);
			mGridListAdapter = new FileGridListAdapter(this,videoList,isDisplayByListview);
			mGridListAdapter.setSortModel(sortModel);
			lstContent.setAdapter(mGridListAdapter);
		}
	}

	/**
	 * Maps each STATE_* value to visibility of the list, the "no video" text and the loading bar;
	 * STATE_LOADING_UPDATE keeps the list visible so items appear while the scan is still running.
	 */
	private void setLoadState(int state) {
		if (state == STATE_LOAD_VICEO_BEGIN) {
			lstContent.setVisibility(View.GONE);
			txtNoVideo.setVisibility(View.GONE);
			barLoading.setVisibility(View.VISIBLE);
		} else if (state == STATE_LOAD_VIDEO_SUCCESS) {
			if (isDisplayByListView) {
				lstContent.setVisibility(View.VISIBLE);
			} else {
				lstContent.setVisibility(View.VISIBLE);
			}
			txtNoVideo.setVisibility(View.GONE);
			barLoading.setVisibility(View.GONE);
		} else if (state == STATE_NO_VIDEO) {
			lstContent.setVisibility(View.GONE);
			txtNoVideo.setText(getString(R.string.no_video_tips));
			txtNoVideo.setVisibility(View.VISIBLE);
			barLoading.setVisibility(View.GONE);
		} else if (state == STATE_LOADING_UPDATE) {
			lstContent.setVisibility(View.VISIBLE);
			txtNoVideo.setVisibility(View.GONE);
			barLoading.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Pressing Menu while the dialog is open closes it instead of reopening it.
	 */
	private void showMenu() {
		if (hideMenu()){
			return;
		}
		
		if(mFileMenuDialog == null)
		{
			// Created once; the hide flag starts as the opposite of mIsShowAllState and is kept in
			// step by the listener's setHide call.
			mFileMenuDialog = new FileMenuDialog(this, FileMenuDialog.GROUP_SHOW_All,!mIsShowAllState, mFileMenuListener);
		}
		mFileMenuDialog.show();
	}
	
	private final static int STATE_NO_VIDEO = 0;
	private final static int STATE_LOAD_VIDEO_SUCCESS = 1;
	private final static int STATE_LOAD_VICEO_BEGIN = 2;
	private final static int STATE_LOADING_UPDATE = 3;

	private boolean hideMenu() {
		boolean isHideExcute = false;
		if (mFileMenuDialog != null && mFileMenuDialog.isShowing()) {
			mFileMenuDialog.dismiss();
			isHideExcute = true;
		}
		return isHideExcute;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		int keyCode = event.getKeyCode();
		boolean isDown = (event.getAction() == KeyEvent.ACTION_DOWN);
		if (keyCode == KeyEvent.KEYCODE_MENU && isDown) {
			showMenu();
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * Position restored after a refresh; it comes from the adapter's getContinueItem.
	 */
	private int selectedListviewID = 0;

	/**
	 * Runs OptimizeTask on a background thread; killListener may be null, and a progress dialog
	 * appears only when isShowDilaog is true.
	 */
	public void Optimize(boolean isShowDilaog, TaskKillListener killListener) {
		OptimizeTask optimizeTask = new OptimizeTask(isShowDilaog, killListener);
		optimizeTask.execute(new Void[] {});
	}

	/**
	 * Ends running apps picked by the task-killer library and reports how many tasks were listed
	 * and how much memory became available.
	 */
	private class OptimizeTask extends AsyncTask<Void, Void, Void> {

		private long availMemory;
		private int programNum;
		private boolean isShowDialog = true;
		private ProgressDialog mProcessDialog;
		private TaskKillListener mKillListener;

		public OptimizeTask(boolean isShowDialog, TaskKillListener killListener) {
			this.isShowDialog = isShowDialog;
			mKillListener = killListener;
		}

		@Override
		protected void onPreExecute() {
			// Read before killing so onPostExecute can report the difference.
			availMemory = SystemManager.getInstance().getAvailableMemory();

			if (isShowDialog) {
				// Not cancelable, so it stays until onPostExecute dismisses it.
				mProcessDialog = new ProgressDialog(context);
				mProcessDialog.setTitle(R.string.optimize_title);
				mProcessDialog.setMessage(getText(R.string.optimize_msg));
				mProcessDialog.setCancelable(false);
				mProcessDialog.show();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			ConfigureManager configureManager = new ConfigureManager(
					getBaseContext());
			// The level from ConfigureManager decides which tasks getRunningTasks returns.
			int securityLevel = configureManager.getSecurityLevel();
			List<TaskInfo> taskList = SystemManager.getInstance()
					.getRunningTasks(securityLevel);
			// Counts every returned task, whether or not killTasks ends it.
			programNum = taskList.size();
			killTasks(taskList);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if ((mProcessDialog != null) && mProcessDialog.isShowing()) {
				mProcessDialog.dismiss();
			}

			// After the kill the field holds the gain, and the toast divides it by 1024: a gain of
			// 204800 is shown as 200.
			availMemory = SystemManager.getInstance().getAvailableMemory()
					- availMemory;
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.optimize_result, programNum,
							availMemory / 1024L),
					Toast.LENGTH_LONG).show();
			if (mKillListener != null) {
				mKillListener.onKillComplete();
			}
		}
	}

	public interface TaskKillListener {
		void onKillComplete();
	}
	
	/**
	 * Callback from FileMenuDialog; id is one of its menu constants and isHide is the dialog's
	 * current hide flag.
	 */
	public interface OnMenuListener
	{
		boolean onClickConfirm(int id,boolean isHide);
	}
	
	private OnMenuListener mFileMenuListener = new OnMenuListener() {
		
		@Override
		public boolean onClickConfirm(int id,boolean isHide) {
			switch (id) {
			case FileMenuDialog.GROUP_SHOW_All:
				// Flips both the dialog's flag and the stored preference, then reloads, so the
				// database query switches between including and excluding hidden videos.
				mFileMenuDialog.setHide(!isHide);
				mIsShowAllState = !mIsShowAllState;
				SharedPreferencesUtil.SetShowHidden(context,mIsShowAllState);
				showFiles();
				break;
			case FileMenuDialog.MENU_SCAN:
				isDisplayByListView = true;
				showVideoByDisplayModel(isDisplayByListView);
				startScan();
				break;
			case FileMenuDialog.MENU_PLAYLIST:
				Intent playlistIntent = new Intent(context,PlaylistActivity.class);
				startActivity(playlistIntent);
				break;
			case FileMenuDialog.MENU_SETTINGS:
				Intent intent = new Intent(context,SettingActivity.class);			
				startActivityForResult(intent, REQUEST_CODE_SETTING);
				break;
				
			case FileMenuDialog.MENU_SHARE:
				gotoShare();
				break;
			case FileMenuDialog.MENU_OPTIMIZE:
				Optimize(true, null);
				break;
			}
			return false;
		}
	};

	/**
	 * Reloads from the database and refreshes the screen, which may start a scan when nothing is
	 * found.
	 */
	private void showFiles() {
		videoList = getData();
		loadData(videoList);
	}

	/*
	 * 点击继续播放按钮事件，无最近播放数据显示tips，文件不存在显示tips，文件存在正常播放
	 */
	private void continueToPlay() {
		String path = LastWatchedVideoUtil.getLastWathchedVideoPath(this);
		if (path.equals("last_watched_video_path")) {
			Toast.makeText(this, getText(R.string.warning_cannot_continue_play),
					Toast.LENGTH_SHORT).show();
			return;
		}
		
		File file = new File(path);
		if (!file.exists())
		{
			Toast.makeText(this,
					getText(R.string.warning_continue_video_not_exsit),
					Toast.LENGTH_SHORT).show();
			return;
		}
		if(!LastWatchedVideoUtil.isLastWatchVideoInVideoList(videoList, path))
		{
			Toast.makeText(this, getText(R.string.warning_no_video_in_video_list),
						 Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(context, PlayerActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		// PlayerActivity receives the file path under PLAYED_VIDEO_POSITION.
		intent.putExtra(PLAYED_VIDEO_POSITION, path);
		startActivity(intent);
		
	}
	
	/*
	 * 去分享app界面
	 */
	public void gotoShare() {
		Intent it = new Intent(Intent.ACTION_SEND);
		it.putExtra(Intent.EXTRA_TEXT, SHARE_BODY);
		it.putExtra(Intent.EXTRA_SUBJECT, SHARE_SUBJECT);
		it.setType("text/plain");
		startActivity(Intent.createChooser(it, SHARE_CHOOSE_TITLE));
	}

	private void gotoFileExplorer() {
		Intent aIntent = new Intent(this, FileExplorerActivity.class);
		startActivity(aIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == REQUEST_CODE_SETTING) {
			if (resultCode == RESULT_CODE_CHANGE_ROOT_FOLDER) {
				isDisplayByListView = true;
				showVideoByDisplayModel(isDisplayByListView);
				startScan();
			}
			
			if (mFileAdapter != null)
				mFileAdapter.notifyDataSetChanged();
		}
		
		if (requestCode == REQUEST_CODE_EXIT)
		{
			if (resultCode == RESULT_CODE_EXIT)
			{
				SharedPreferencesUtil.setNeedShowSW(this, true);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(fileModel == FILE_LIST_MODEL)
			{
				PSSCenter.showPSQuitDialog(this);
			}else
			{
				fileModel = FILE_LIST_MODEL;
				disPlayControlPanelByModel();
			}
			handled = true;
		}else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	// 修改亮模式时间为永不关屏，记录原始时间
	private void setScreenLock() {
		// Must run before the interval is changed, or the saved value would be the never-off
		// setting.
		mSettingManager.saveAppScreenLockTime();
		mSettingManager.setScreenLockInterval(-1);
	}

	@Override
	protected void onDestroy() {
		// Cleanup mirrors onCreate: the screen-lock time is restored, the receiver and
		// MediaListener are removed, the display mode is saved and any running scan is cancelled.
		super.onDestroy();
		restoreSystemLockTime();

		  unregisterReceiver(mBroadcastReceiver);
		try {
			// Exceptions are swallowed so the remaining cleanup still runs.
			MediaListener.unregister(this);
		} catch (Exception e) {
			// nothing can do
		}
		mSettingManager.setIsListViewModel(isDisplayByListView);
		if (isScanning && videoScanner != null) {
			videoScanner.cancelScan();
		}
	}

	// 恢复亮模式时间
	private void restoreSystemLockTime() {
		mSettingManager.setScreenLockInterval(mSettingManager
				.getAppSavedLockTime());
	}
	/*
	 * 提示用户该操作暂不支持
	 */
	private void showCannotOperateToast()
	{
		Toast.makeText(this, getText(R.string.warning_cannot_operate),
				Toast.LENGTH_SHORT).show();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		boolean isNeedReInstallWebApp;
		Intent intent;
		Intent showIpIntent;
		File webApp;

		switch (v.getId()) {
		case R.id.btnOne:

			if (isScanning) {
				showCannotOperateToast();
				return;
			}
			if (fileModel == FILE_LIST_MODEL) {
				continueToPlay();
			} else {
				sortByModel(FILE_SORT_MODEL_TIME);			
			}
			break;
		case R.id.btnTwo:
			if (isScanning) {
				showCannotOperateToast();
				return;
			}
			if (fileModel == FILE_LIST_MODEL) {
				fileModel = FILE_SORT_MODEL;
				disPlayControlPanelByModel();
			} else {
				sortByModel(FILE_SORT_MODEL_NAME);
			}
			break;
		case R.id.btnThree:
			if (fileModel == FILE_LIST_MODEL) {
				gotoFileExplorer();
			} else {
				sortByModel(FILE_SORT_MODEL_SIZE);
			}
			break;
		case R.id.btnFour:
			if (isScanning) {
				showCannotOperateToast();
				return;
			}
			if (fileModel == FILE_LIST_MODEL) {
				if (isDisplayByListView) {
					isDisplayByListView = false;
					// The icon is set to the mode the next press will switch to.
					btnFour.setBackgroundResource(R.drawable.btn_listview);
				} else {
					isDisplayByListView = true;
					btnFour.setBackgroundResource(R.drawable.btn_gridview);
				}
				showVideoByDisplayModel(isDisplayByListView);
				mSettingManager.setIsListViewModel(isDisplayByListView);
			} else {
				sortByModel(FILE_SORT_MODEL_FOLDER);
			}

			break;
			
		case R.id.btnFIve:
			// A pending reinstall runs and clears the flag, then stops without starting the
			// service or showing the address dialog.
			isNeedReInstallWebApp = SharedPreferencesUtil.isNeedInstallWebApp(context);
			if (isNeedReInstallWebApp)
			{
				reInstallWebapp();
				
				
				SharedPreferencesUtil.setNeedInstallWebApp(context, false);
				
				break;
			}
			// When no update is needed and the web app is missing, it is installed and nothing
			// else happens on this tap; when present, the server service starts. When an update is
			// needed the service is not started here, but the address dialog still opens.
			if(!JettyUtil.isUpdateNeeded(context))
			{
				webApp = FileUtil.getWebApp();  
				if(webApp == null )
				{
					installWebApp();
					break;
				}
				// 开启服务  
	        	intent = new Intent(context, IJettyService.class);
        		startService(intent); 
			}
			// 显示ip的dialog
        	showIpIntent = new Intent(context,ShowIpDialog.class);
        	startActivity(showIpIntent);
			break;
		}

	}

	/**
	 * Swaps icons, background colour and the visibility of the fifth button between the playback
	 * panel and the sort panel; it reads fileModel and isDisplayByListView, so set those first.
	 */
	private void disPlayControlPanelByModel() {
		if (fileModel == FILE_LIST_MODEL) {
			lnlControl.setBackgroundColor(0xff222222);
			btnOne.setBackgroundResource(R.drawable.btn_continue_play);
			btnTwo.setBackgroundResource(R.drawable.btn_sort);
			btnThree.setBackgroundResource(R.drawable.btn_folder_explorer);
			bottomLine.setVisibility(View.VISIBLE);
			if (isDisplayByListView) {
				btnFour.setBackgroundResource(R.drawable.btn_gridview);
			} else {
				btnFour.setBackgroundResource(R.drawable.btn_listview);
			}
			btnFive.setVisibility(View.VISIBLE);
			btnFiveView.setVisibility(View.VISIBLE);
		} else{
			lnlControl.setBackgroundColor(0xffe2e2e2);
			btnOne.setBackgroundResource(R.drawable.ic_sort_time);
			btnTwo.setBackgroundResource(R.drawable.ic_sort_a_z);
			btnThree.setBackgroundResource(R.drawable.ic_sort_size);
			btnFour.setBackgroundResource(R.drawable.ic_sort_folder);
			bottomLine.setVisibility(View.GONE);
			btnFive.setVisibility(View.GONE);
			btnFiveView.setVisibility(View.GONE);
		} 
	}

	/**
	 * Sorts the shared videoList in place, stores the order in sortModel and passes it to the
	 * adapter for the current mode. That adapter must already exist. An unknown model changes
	 * nothing but still refreshes the adapter.
	 */
	public void sortByModel(int model) {
		
		if (isDisplayByListView) {
			switch (model) {
			case FILE_SORT_MODEL_TIME:
				SortHelper.sortByTime(videoList);
				sortModel = FILE_SORT_MODEL_TIME;
				mFileAdapter.setSortModel(FILE_SORT_MODEL_TIME);
				break;
			case FILE_SORT_MODEL_NAME:
				SortHelper.sortByFileName(videoList);
				sortModel = FILE_SORT_MODEL_NAME;
				mFileAdapter.setSortModel(FILE_SORT_MODEL_NAME);
				break;
			case FILE_SORT_MODEL_SIZE:
				SortHelper.sortByFileSize(videoList);
				sortModel = FILE_SORT_MODEL_SIZE;
				mFileAdapter.setSortModel(FILE_SORT_MODEL_SIZE);
				break;
			case FILE_SORT_MODEL_FOLDER:
				SortHelper.sortByFilePath(videoList);
				sortModel = FILE_SORT_MODEL_FOLDER;
				mFileAdapter.setSortModel(FILE_SORT_MODEL_FOLDER);
				break;
			}
			mFileAdapter.notifyDataSetChanged();
		} else {
			switch (model) {
			case FILE_SORT_MODEL_TIME:
				SortHelper.sortByTime(videoList);
				sortModel = FILE_SORT_MODEL_TIME;
				mGridListAdapter.setSortModel(FILE_SORT_MODEL_TIME);
				break;
			case FILE_SORT_MODEL_NAME:
				SortHelper.sortByFileName(videoList);
				sortModel = FILE_SORT_MODEL_NAME;
				mGridListAdapter.setSortModel(FILE_SORT_MODEL_NAME);
				break;
			case FILE_SORT_MODEL_SIZE:
				SortHelper.sortByFileSize(videoList);
				sortModel = FILE_SORT_MODEL_SIZE;
				mGridListAdapter.setSortModel(FILE_SORT_MODEL_SIZE);
				break;

			case FILE_SORT_MODEL_FOLDER:
				SortHelper.sortByFilePath(videoList);
				sortModel = FILE_SORT_MODEL_FOLDER;
				mGridListAdapter.setSortModel(FILE_SORT_MODEL_FOLDER);
				break;
			}
			mGridListAdapter.refresh();
		}
	
	}

	private void showVideoByDisplayModel(boolean isDisplayByListView) {
		fillDataByDisplayModel(videoList,isDisplayByListView);
	}

	/**
	 * Its callbacks update the adapter for the current mode and the load state as a scan
	 * progresses, and they set and clear isScanning.
	 */
	private final VideoScanner.VideoScannerListener mVideoScannerListener = new VideoScanner.VideoScannerListener() {

		@Override
		public void onScanBegin() {
			if (mFileAdapter != null) {
				// Cleared so the scan refills it from empty; folder order is set because items
				// arrive folder by folder.
				mFileAdapter.clear();
				mFileAdapter.setSortModel(FILE_SORT_MODEL_FOLDER);
			}
			setLoadState(STATE_LOAD_VICEO_BEGIN);
			btnTitle.setVisibility(View.GONE);
			isScanning = true;
		}

		@Override
		public void onScanUpdate(VideoItem vItem) {
			if (isDisplayByListView) {
				if (mFileAdapter != null) {
					mFileAdapter.add(vItem);
				}
			} else {
				if (mGridListAdapter != null) {
					mGridListAdapter.addItem(vItem);
				}
			}

			setLoadState(STATE_LOADING_UPDATE);
			// Sent once per found video so other screens can update their playlists during the
			// scan.
			sendBroadcast(new Intent("update_playlist"));
		}

		@Override
		public void onScanCancel() {

		}

		@Override
		public void onScanComplete(List<VideoItem> list) {
			// With results, the refresh broadcast makes mBroadcastReceiver reload the full list
			// from the database; with none, the "no video" tip is shown.
			if (list != null && list.size() > 0) {
				setLoadState(STATE_LOAD_VIDEO_SUCCESS);
				Intent intent = new Intent();
				intent.setAction(ACTION_REFRESH_LIST);
				sendBroadcast(intent);
			} else {
				setLoadState(STATE_NO_VIDEO);
			}
			isScanning = false;

			if (mFileAdapter != null) {
				mFileAdapter.notifyDataSetChanged();
			}
			btnTitle.setVisibility(View.VISIBLE);
			Toast.makeText(getBaseContext(), R.string.scan_complete,
					Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Ends only tasks marked as checked and always skips this app's own package.
	 */
	private void killTasks(List<TaskInfo> infos) {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		int count = infos.size();
		String selfName = this.getPackageName();
		SystemManager taskManager = SystemManager.getInstance();
		for (int i = 0; i < count; i++) {
			TaskInfo info = infos.get(i);
			if (info.isCheck()) {
				if (!selfName.equals(info.getPackageName())) {
					taskManager.killApp(info, am);
				}
			}
		}
	}
	

	/**
	 * Does nothing when there is no install directory. Otherwise it records whether a web app
	 * already exists, so InstallerThread deletes it before extracting, and starts the extraction
	 * on a background thread.
	 */
	private void installWebApp() {
		File extractionRoot = FileUtil.getJettyInstallDir();
		if(extractionRoot==null) {
			return;
		}
		
		File webApp = FileUtil.getWebApp();
		if(webApp == null) {
			cleanInstall = false;
		} else {
			cleanInstall = true;
		}
		install();
	}
	
	private void reInstallWebapp()
	{
		installWebApp();
	}
	

    @Override
    protected void onResume() {
        if(FileUtil.isExternalStorageAvailable() && JettyUtil.isUpdateNeeded(context)) {
            setupJetty();   
        }
        
        if(!JettyUtil.isUpdateNeeded(context))
		{
			File webApp = FileUtil.getWebApp();  
			if(webApp == null ) installWebApp();
		}
        super.onResume();
    }
    
    public void setupJetty() {
    	progressThread = new ProgressThread();
    	progressThread.start();
    }
    
    public void install() {
    	InstallerThread thread = new InstallerThread();
    	thread.start();
    }

    private void exit() {
    	finish();
    	
    }
    
    /**
     * Runs off the main thread because extracting the raw archive to storage can be slow.
     */
    class InstallerThread extends Thread{
    	@Override
    	public void run() {
    		if(cleanInstall) {
    			FileUtil.delete(FileUtil.getWebApp());
    		} 
			// A failed extraction sets the reinstall flag again, so the next tap retries it.
			try {
				FileUtil.extract(getResources().openRawResource(R.raw.console));
				Log.d("_____", "reInstass WebApp...");
			} catch (Exception e){
				SharedPreferencesUtil.setNeedInstallWebApp(context, true);
			}
		
    	}
    }
    
    /**
     * Builds the server's folder structure off the main thread; setupJetty starts it from
     * onResume.
     */
    class ProgressThread extends Thread{
    	@Override
    	public void run() {
    		FileUtil.createJettyStruct(context);
    	}
    }

}
