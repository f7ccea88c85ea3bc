/*
 * Shows every video from the database as a list and returns the tapped row's position to the
 * calling activity. The row at the "current_video_position" extra is highlighted. The screen also
 * closes on a tap of its close control or on an ACTION_FINISH_PLAYLIST broadcast. That broadcast
 * receiver is registered during creation and unregistered in onDestroy.
 */
package com.obralix.player.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.easy.video.player.R;
import com.obralix.player.adapter.PlayListAdapter;
import com.obralix.player.bean.VideoItem;
import com.obralix.player.database.VideoDatabaseManger;
import com.obralix.player.plugin.util.SharedPreferencesUtil;

import java.util.List;

public class AllVideoListActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Action string other components broadcast to close this list from outside.
	 */
	public static final String ACTION_FINISH_PLAYLIST = "intent.action.finish.playlist";

	private List<VideoItem> mPlayList;
	PlayListAdapter mPlayListAdapter;
	
	VideoDatabaseManger databaseManger;
	int currentPlayedVideo = 0;
	private ListView lstPlayList;
	private ImageView imgPlayListControl;

	Animation mAnimation;
	GestureDetector mDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist);

		initContentView();

		initContentData();
	}

	private void initContentView() {
		lstPlayList = (ListView) findViewById(R.id.playList);
		imgPlayListControl = (ImageView) findViewById(R.id.playListControl);
		lstPlayList.setCacheColorHint(0);
		lstPlayList.setOnItemClickListener(this);

		imgPlayListControl.setOnClickListener(this);
	}

	/**
	 * Registers mBroadcastReceiver for the finish action. This must pair with the
	 * unregisterReceiver call in onDestroy.
	 */
	private void registerKillerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_FINISH_PLAYLIST);
		registerReceiver(mBroadcastReceiver, filter);
	}

	/**
	 * The passed position defaults to 0, so the first row is marked when the caller gives no
	 * extra.
	 */
	private void initContentData() {
		registerKillerReceiver();
		currentPlayedVideo = getIntent().getIntExtra("current_video_position", 0);
		// 获取数据
		mPlayList = loadPlayList();

		// 构造Adapter
		mPlayListAdapter = new PlayListAdapter(this);
		lstPlayList.setAdapter(mPlayListAdapter);
		mPlayListAdapter.refreshData(mPlayList,currentPlayedVideo);

		lstPlayList.setOnItemClickListener(this);

	}

	/**
	 * Finishes this activity only for the finish-playlist action and ignores any other action.
	 */
	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION_FINISH_PLAYLIST)) {
				finish();
			}
		}
	};

	boolean isWeightViewOnTouched = false;

	/**
	 * Returns the tapped position under "gotoplayvideoposition" with result code 0, then closes.
	 * For example, tapping the third row sends 2.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.putExtra("gotoplayvideoposition", position);
		setResult(0, intent);
		finish();
	}

	/**
	 * The show-hidden preference decides whether hidden items are included in the list.
	 */
	private List<VideoItem> loadPlayList() {
		VideoDatabaseManger videoDatabaseManger = VideoDatabaseManger
				.getInstance(this);
		boolean isShowHidden = SharedPreferencesUtil
				.isShowHidden(getApplicationContext());
		if (isShowHidden) {
			return videoDatabaseManger.queryAllVideoIncludeHiddenItem();
		} else {
			return videoDatabaseManger.queryAllVideoExcludeHiddenItem();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.playListControl) {
			finish();
		}
	}

	/**
	 * Unregisters the receiver registered in initContentData, so it is not left attached after
	 * destroy.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
}
