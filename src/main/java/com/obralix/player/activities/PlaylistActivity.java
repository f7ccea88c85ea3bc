/*
 * Shows the playback history from the video database as a list, or a no-video tip when it is
 * empty. Tapping an entry plays it through FileGridListAdapter.playSelectedVideo and closes the
 * screen. A receiver registered in onCreate and removed in onDestroy reloads the history whenever
 * a com.action.refresh.list broadcast arrives.
 */
package com.obralix.player.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easy.video.player.R;
import com.obralix.player.adapter.FileGridListAdapter;
import com.obralix.player.adapter.FileListAdapter;
import com.obralix.player.bean.VideoItem;
import com.obralix.player.database.VideoDatabaseManger;
import com.obralix.player.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class PlaylistActivity extends CustomActivity implements AdapterView.OnItemClickListener {

	private ListView lstPlaylist;
	private TextView txtVideoTips;

	FileListAdapter mFileListAdapter;
	VideoDatabaseManger mVideoDatabaseManger;
	/**
	 * Replaced by each call to initContentData; onItemClick indexes it by list position, which
	 * matches because the adapter is built from the same list.
	 */
	List<VideoItem> mPlaylist = new ArrayList<VideoItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.filelist);
		initContentView();
		initContentData();
		registerRefreshListRecerver();
	}

	private void initContentView() {

		lnlControl.setVisibility(View.GONE);
		btnTitle.setVisibility(View.VISIBLE);
		barLoading.setVisibility(View.GONE);
		txtTitle.setText(R.string.menu_history);

		titleLine2.setVisibility(View.VISIBLE);
		titleLine1.setVisibility(View.GONE);
		bottomLine.setVisibility(View.GONE);

		lstPlaylist = (ListView) findViewById(R.id.filelist);
		lstPlaylist.setCacheColorHint(0);
		lstPlaylist.requestFocus();
		txtVideoTips = (TextView) findViewById(R.id.no_video_tips);
	}

	private void initContentData() {

		mVideoDatabaseManger = VideoDatabaseManger
				.getInstance(this);

		mPlaylist = mVideoDatabaseManger.queryHistory();

		// An empty history hides the list and sets no adapter; a reload that finds no items leaves
		// the previous adapter attached but hidden.
		if (mPlaylist.size() == 0) {
			txtVideoTips.setVisibility(View.VISIBLE);
			lstPlaylist.setVisibility(View.GONE);
			txtVideoTips.setText(getString(R.string.no_video_tips));
			Log.d("History", "list is null");
		} else {
			txtVideoTips.setVisibility(View.GONE);
			lstPlaylist.setVisibility(View.VISIBLE);
			Log.d("History", "list size:" + mPlaylist.size());
			
			// A new adapter is built on every reload rather than updating the old one.
			mFileListAdapter = new FileListAdapter(this,
					mPlaylist, false, false);
			lstPlaylist.setAdapter(mFileListAdapter);
			lstPlaylist.setOnItemClickListener(this);
		}
	}

	private void registerRefreshListRecerver() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.action.refresh.list");
		this.registerReceiver(mBroadcastReceiver, intentFilter);
	}

	private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.action.refresh.list")) {
				initContentData();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate; without it the receiver would stay registered
		// against a destroyed activity.
		this.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FileGridListAdapter.playSelectedVideo(this,
				mPlaylist.get(position));

		Log.d("___",position + "__ " + mPlaylist.get(position).getTitle());
		this.finish();
	}

}
