/*
 * Plays a single local video file full screen through VideoCore, drawing onto a SurfaceView placed
 * beneath the control views. playVideo closes any earlier video, opens the new one, seeks to its
 * stored position and starts a 500 ms timer that moves the time label and the seek bar.
 * closeVideo, onPause and onDestroy undo this, and recordPlay writes the position to the database
 * whenever a video is left. The mOpened flag guards every call into the core, so buttons, the seek
 * bar and surface callbacks do nothing while no video is open. Taps, button presses and seek bar
 * drags restart the hide timer of the control panel, whose length a broadcast can change while the
 * screen is up.
 */
package com.obralix.player.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.easy.video.player.R;
import com.obralix.player.activities.dialog.ScreenShotDialog;
import com.obralix.player.bean.VideoItem;
import com.obralix.player.core.VideoCore;
import com.obralix.player.database.VideoDatabaseManger;
import com.obralix.player.plugin.util.SharedPreferencesUtil;
import com.obralix.player.utils.LastWatchedVideoUtil;
import com.obralix.player.utils.Log;
import com.obralix.player.utils.StorageUtil;
import com.obralix.player.utils.TimeFormater;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Plays one video through VideoCore on a SurfaceView, with a control panel that hides itself after
 * the configured show time. Leaving the screen records the play position.
 */
public class PlayerActivity extends Activity implements View.OnClickListener {

	private static final String TAG = PlayerActivity.class.getSimpleName();

	/**
	 * Broadcast action that makes this screen reread the control panel show time from the
	 * settings.
	 */
	private static final String ACTION_SHOW_TIME_CHANGE = "intent.core.showtime.change";
	/**
	 * Extra keys exchanged with AllVideoListActivity: the index of the playing video goes out, and
	 * the index that was picked comes back.
	 */
	private static final String EXTRA_CURRENT_VIDEO_POSITION = "current_video_position";
	private static final String EXTRA_GOTO_PLAY_VIDEO_POSITION = "gotoplayvideoposition";
	/**
	 * Marks the playlist result in onActivityResult.
	 */
	private static final int REQUEST_CODE_PLAYLIST = 1301;

	/** Icon and name of each video mode: full screen, keep ratio, original size. */
	private static final int[] MODE_ICONS = { R.drawable.btn_full_screen, R.drawable.btn_keep_ratio,
			R.drawable.btn_original_size };
	private static final int[] MODE_NAMES = { R.string.full_screen, R.string.keep_ratio,
			R.string.original_size };

	/**
	 * Milliseconds between refreshes of the time label and the seek bar.
	 */
	private static final int UPDATE_INTERVAL = 500;

	/**
	 * A new core is created for each opened video and closed by closeVideo or onDestroy; it is
	 * used only while mOpened is true.
	 */
	private VideoCore mVideoCore;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SettingManager mSettingManager;
	private VideoDatabaseManger mDatabaseManger;

	private View mControlPanel;
	private TextView txtVideoName;
	private TextView txtCurrentTime;
	private TextView txtTotalTime;
	private SeekBar mSeekBar;
	private ImageButton btnPlayPause;
	private ImageButton btnDisplayMode;

	/**
	 * Path of the video open now; recordPlay and the screenshot file name are built from it.
	 */
	private String mPath;
	/**
	 * Library row of mPath, or null when the file is not in the library, in which case recordPlay
	 * builds a fresh item.
	 */
	private VideoItem mVideoItem;
	/**
	 * True from a successful open until the matching close.
	 */
	private boolean mOpened;
	/**
	 * Set only when onPause paused a playing video, so onResume resumes that video and leaves one
	 * the user paused alone.
	 */
	private boolean mPausedByLifecycle;
	/**
	 * Length in seconds; it is also the seek bar maximum, so bar progress counts seconds.
	 */
	private int mDuration;
	/**
	 * Index into MODE_ICONS and MODE_NAMES; it outlives a change of video and is applied to each
	 * newly opened one.
	 */
	private int mVideoMode;
	/**
	 * Control panel show time in seconds.
	 */
	private int mShowTime;
	/**
	 * The list handed to the playlist screen, kept so the index it returns can be turned back into
	 * a path.
	 */
	private List<VideoItem> mPlayList;

	/**
	 * ScreenShotDialog calls this on confirm; the item argument is not used here.
	 */
	public interface OnScreenShotListener {
		void onClickConfirm(int item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.player);
		mSettingManager = new SettingManager(this);
		mDatabaseManger = VideoDatabaseManger.getInstance(this);
		mShowTime = mSettingManager.getControlPanelShowTime();
		initContentView();
		// Registered before playback starts and unregistered in onDestroy, so it lives exactly as
		// long as the screen.
		registerReceiver(mShowTimeReceiver, new IntentFilter(ACTION_SHOW_TIME_CHANGE));

		// The path comes from a string extra, or else from the path of the intent's data URI; with
		// neither, playVideo gets null and closes the screen.
		String path = getIntent().getStringExtra(FileListActivity.PLAYED_VIDEO_POSITION);
		if (path == null && getIntent().getData() != null) {
			path = getIntent().getData().getPath();
		}
		playVideo(path);
	}

	private void initContentView() {
		SurfaceView surfaceView = new SurfaceView(this);
		// The surface is created in code and inserted at index 0 of the frame, so it lies behind
		// the control views.
		surfaceView.getHolder().addCallback(mSurfaceCallback);
		((FrameLayout) findViewById(R.id.frame)).addView(surfaceView, 0,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
		mControlPanel = findViewById(R.id.play_button_layout);
		txtVideoName = (TextView) findViewById(R.id.video_name);
		txtCurrentTime = (TextView) findViewById(R.id.current_time);
		txtTotalTime = (TextView) findViewById(R.id.total_time);
		mSeekBar = (SeekBar) findViewById(R.id.PlaybackProgressBar);
		mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
		btnPlayPause = (ImageButton) findViewById(R.id.btn_play_pause);
		btnDisplayMode = (ImageButton) findViewById(R.id.diaplay_mode);
		btnPlayPause.setOnClickListener(this);
		btnDisplayMode.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_forward).setOnClickListener(this);
		findViewById(R.id.playListControl).setOnClickListener(this);
	}

	/**
	 * Opens the file and starts it, resuming at the position stored for it. A missing or
	 * unopenable file toasts and closes the screen.
	 */
	private void playVideo(String path) {
		// Records and closes a video that is already open, so picking a new one from the playlist
		// saves the old position first.
		closeVideo();
		if (path == null || !new File(path).exists()) {
			Toast.makeText(this, R.string.file_not_found, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mPath = path;
		mVideoCore = new VideoCore();
		int handle = mVideoCore.open(path, true, true, mSettingManager.isShowSubtitle());
		// A handle of 0 or below, or a file with no video stream, counts as a failure.
		if (handle <= 0 || mVideoCore.getVideoStreamCount() <= 0) {
			Log.w(TAG, "cannot open " + path);
			Toast.makeText(this, R.string.msg_play_error, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mOpened = true;
		mVideoItem = mDatabaseManger.queryVideoByPath(path);
		mDuration = (int) mVideoCore.getDuration();
		txtVideoName.setText(mVideoItem != null ? mVideoItem.getTitle() : new File(path).getName());
		txtTotalTime.setText(TimeFormater.getDisplayTimeAtSecond(mDuration));
		mSeekBar.setMax(mDuration);
		mVideoCore.setVideoMode(mVideoMode);
		mVideoCore.play();
		// The stored position is used only when it lies strictly inside the video; e.g. with a
		// duration of 600, a stored 250 seeks to 250, while 0 or 600 starts from the beginning.
		if (mVideoItem != null && mVideoItem.getTimeLastPlay() > 0
				&& mVideoItem.getTimeLastPlay() < mDuration) {
			mVideoCore.seek(mVideoItem.getTimeLastPlay());
		}
		btnPlayPause.setImageResource(R.drawable.btn_pause);
		showControlPanel();
		// Starts the self-reposting update timer, which closeVideo stops.
		mHandler.post(mUpdateTime);
	}

	private void closeVideo() {
		// Only an open video is recorded and closed, so a second call, or a call before any open,
		// does nothing.
		if (mOpened) {
			recordPlay();
			mHandler.removeCallbacks(mUpdateTime);
			mVideoCore.close();
			mOpened = false;
		}
	}

	/**
	 * Stores the position in the video and history tables and as the last watched video, and
	 * tells the lists to reload.
	 */
	private void recordPlay() {
		// A file outside the library gets an item built from the file and the core, so its play
		// still reaches the history.
		VideoItem item = mVideoItem;
		if (item == null) {
			item = new VideoItem();
			File file = new File(mPath);
			item.setPath(mPath);
			item.setTitle(file.getName());
			item.setDisplayName(file.getName());
			item.setSize(file.length());
			item.setDuration(mDuration);
			item.setWidth(mVideoCore.getVideoWidth());
			item.setHeight(mVideoCore.getVideoHeight());
		}
		item.setDateLastPlay(System.currentTimeMillis());
		// The position is read from the core just before saving, so it is the point where playback
		// was left.
		item.setTimeLastPlay((long) mVideoCore.getCurrentTime());
		mDatabaseManger.updateVideoPlayed(item);
		LastWatchedVideoUtil.setLastWatchedVideoPath(this, mPath);
		// Lets the list screens reload and show the new play data.
		sendBroadcast(new Intent(FileListActivity.ACTION_REFRESH_LIST));
	}

	private final Runnable mUpdateTime = new Runnable() {
		@Override
		public void run() {
			// The seek bar listener ignores the progress set here, because fromUser is false for
			// it.
			int current = (int) mVideoCore.getCurrentTime();
			txtCurrentTime.setText(TimeFormater.getDisplayTimeAtSecond(current));
			mSeekBar.setProgress(current);
			// Reposts itself every 500 ms until its callbacks are removed.
			mHandler.postDelayed(this, UPDATE_INTERVAL);
		}
	};

	private final Runnable mHideControlPanel = new Runnable() {
		@Override
		public void run() {
			mControlPanel.setVisibility(View.GONE);
		}
	};

	private void showControlPanel() {
		mControlPanel.setVisibility(View.VISIBLE);
		// Removing the pending hide first restarts the countdown instead of queuing a second one;
		// e.g. a show time of 5 posts the hide 5000 ms later.
		mHandler.removeCallbacks(mHideControlPanel);
		mHandler.postDelayed(mHideControlPanel, mShowTime * 1000L);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch down toggles the panel, and hiding it by hand also cancels the pending hide.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (mControlPanel.getVisibility() == View.VISIBLE) {
				mHandler.removeCallbacks(mHideControlPanel);
				mControlPanel.setVisibility(View.GONE);
			} else {
				showControlPanel();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	private final BroadcastReceiver mShowTimeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A visible panel restarts its countdown with the new value, while a hidden one uses
			// it the next time it shows.
			mShowTime = mSettingManager.getControlPanelShowTime();
			if (mControlPanel.getVisibility() == View.VISIBLE) {
				showControlPanel();
			}
		}
	};

	private final SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only user drags seek, so progress set by the update timer does not turn into seeks.
			if (fromUser && mOpened) {
				seekTo(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// The panel stays up while the user drags; the countdown starts again when the finger
			// lifts.
			mHandler.removeCallbacks(mHideControlPanel);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			showControlPanel();
		}
	};

	private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// The core draws on the surface only while both exist, because the surface can be
			// created and destroyed while the video stays open.
			if (mOpened) {
				mVideoCore.attach(holder.getSurface());
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (mOpened) {
				mVideoCore.detach();
			}
		}
	};

	@Override
	public void onClick(View v) {
		// There is nothing to control while no video is open.
		if (!mOpened) {
			return;
		}
		// Any button press keeps the panel up for a full show time.
		showControlPanel();
		switch (v.getId()) {
		case R.id.btn_play_pause:
			if (mVideoCore.isPause()) {
				mVideoCore.resume();
				btnPlayPause.setImageResource(R.drawable.btn_pause);
			} else {
				mVideoCore.pause();
				btnPlayPause.setImageResource(R.drawable.btn_play);
			}
			break;
		case R.id.btn_back:
			// Jumps are clamped to the video: e.g. at 7 with an interval of 10, back goes to
			// max(0, -3) = 0, and forward near the end stops at mDuration.
			seekTo(Math.max(0, mVideoCore.getCurrentTime() - mSettingManager.getSeekInterval()));
			break;
		case R.id.btn_forward:
			seekTo(Math.min(mVideoCore.getCurrentTime() + mSettingManager.getSeekInterval(), mDuration));
			break;
		case R.id.diaplay_mode:
			changeVideoMode();
			break;
		case R.id.playListControl:
			openPlayList();
			break;
		}
	}

	/**
	 * A seek also resumes playback, so the button goes back to pause.
	 */
	private void seekTo(double second) {
		mVideoCore.seek(second);
		// The label and the bar move at once rather than waiting for the next update tick.
		txtCurrentTime.setText(TimeFormater.getDisplayTimeAtSecond((long) second));
		mSeekBar.setProgress((int) second);
		btnPlayPause.setImageResource(R.drawable.btn_pause);
	}

	/**
	 * Full screen, keep ratio and original size in turn; the button shows the mode now in use.
	 */
	private void changeVideoMode() {
		// Cycles through 0, 1, 2 and back: from 2, (2 + 1) % 3 = 0, which is full screen.
		mVideoMode = (mVideoMode + 1) % MODE_ICONS.length;
		mVideoCore.setVideoMode(mVideoMode);
		btnDisplayMode.setImageResource(MODE_ICONS[mVideoMode]);
		Toast.makeText(this, MODE_NAMES[mVideoMode], Toast.LENGTH_SHORT).show();
	}

	/**
	 * The playlist shows the library list as AllVideoListActivity loads it, so the position it
	 * returns indexes the same list.
	 */
	private void openPlayList() {
		// The list follows the show-hidden setting, so it matches what the playlist screen shows.
		if (SharedPreferencesUtil.isShowHidden(getApplicationContext())) {
			mPlayList = mDatabaseManger.queryAllVideoIncludeHiddenItem();
		} else {
			mPlayList = mDatabaseManger.queryAllVideoExcludeHiddenItem();
		}
		// Index of the playing path, or 0 when the path is not in the list.
		int position = 0;
		for (int i = 0; i < mPlayList.size(); i++) {
			if (mPlayList.get(i).getPath().equals(mPath)) {
				position = i;
				break;
			}
		}
		Intent intent = new Intent(this, AllVideoListActivity.class);
		intent.putExtra(EXTRA_CURRENT_VIDEO_POSITION, position);
		startActivityForResult(intent, REQUEST_CODE_PLAYLIST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// AllVideoListActivity answers a pick with result code 0 too, so only the data tells it
		// apart. mPlayList is gone when this screen was recreated meanwhile.
		if (requestCode == REQUEST_CODE_PLAYLIST && data != null && mPlayList != null) {
			playVideo(mPlayList.get(data.getIntExtra(EXTRA_GOTO_PLAY_VIDEO_POSITION, 0)).getPath());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key opens the screenshot dialog instead of the default menu.
			new ScreenShotDialog(this, ScreenShotDialog.GROUP_SHOW_All, mScreenShotListener).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private final OnScreenShotListener mScreenShotListener = new OnScreenShotListener() {
		@Override
		public void onClickConfirm(int item) {
			// saveScreenShot returns null on any failure, which selects the failure toast.
			File file = saveScreenShot();
			if (file != null) {
				Toast.makeText(PlayerActivity.this,
						getString(R.string.screenshot_success, file.getAbsolutePath()),
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(PlayerActivity.this, R.string.screenshot_fail,
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Writes the current frame as a PNG under <external storage>/EasyVideoPlayer/screenshot, or
	 * returns null when there is no frame or it cannot be written.
	 */
	private File saveScreenShot() {
		Bitmap bitmap = mOpened ? mVideoCore.getCurrentScreenShot() : null;
		if (bitmap == null) {
			return null;
		}
		File dir = new File(StorageUtil.getExternalStorageDirectory(), "EasyVideoPlayer/screenshot");
		String name = new File(mPath).getName();
		// The name is the file name without its last extension plus the current millis, e.g.
		// clip.mp4 becomes clip_<millis>.png; a name whose only dot is at index 0 is kept whole.
		int dot = name.lastIndexOf('.');
		File file = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + "_"
				+ System.currentTimeMillis() + ".png");
		try {
			// The result of mkdirs is not checked; a missing directory shows up as an exception
			// from the stream below, and the method then returns null.
			dir.mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				// The stream is closed even when compress throws.
				out.close();
			}
			return file;
		} catch (Exception e) {
			Log.e(TAG, "screenshot", e);
			return null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes only what onPause paused, and the flag is cleared either way.
		if (mPausedByLifecycle && mOpened) {
			mVideoCore.resume();
			btnPlayPause.setImageResource(R.drawable.btn_pause);
		}
		mPausedByLifecycle = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mOpened) {
			// The position is saved on every pause, so it is kept if the process ends while the
			// screen is in the background.
			recordPlay();
			// A video that was already paused stays paused and leaves the flag unset.
			if (!mVideoCore.isPause()) {
				mVideoCore.pause();
				btnPlayPause.setImageResource(R.drawable.btn_play);
				mPausedByLifecycle = true;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops both the update and the hide runnables before the core is closed, so neither runs
		// afterwards.
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(mShowTimeReceiver);
		// Closes without recordPlay, because onPause has already saved the position.
		if (mOpened) {
			mVideoCore.close();
			mOpened = false;
		}
		// Tells the playlist screen to finish along with this one.
		sendBroadcast(new Intent(AllVideoListActivity.ACTION_FINISH_PLAYLIST));
	}
}
