/*
 * Lists folders starting from the parent of the external storage directory and lets the user
 * select entries with four bottom buttons. onCreate shows the inherited loading bar and starts a
 * thread that builds the FileExplorerAdapter. The thread then posts MSG_LOADING_FINISHED, and
 * mHandler on the UI thread hides the bar, attaches the adapter to the list and registers this
 * activity as its loading listener. Later loads reported through onStartLoading and
 * onFinishLoading reach the same handler to swap the bar and title. Key presses go to the adapter
 * first once it exists.
 */
package com.obralix.player.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.easy.video.player.R;
import com.obralix.player.adapter.FileExplorerAdapter;
import com.obralix.player.utils.StorageUtil;

public class FileExplorerActivity extends CustomActivity implements FileExplorerAdapter.OnLoadingDirectory,View.OnClickListener{
	
	private FileExplorerAdapter mFileExplorerAdapter;
	private ListView lstContentListView;


	/**
	 * Messages for mHandler: 20 follows the initial adapter build, and 21 and 22 bracket later
	 * loads that the adapter reports.
	 */
	private static final int MSG_LOADING_FINISHED = 20;

	private static final int MSG_LOADING_START_LOADING = 21;
	private static final int MSG_LOADING_START_FINISHED = 22;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fileexplorerlist);
		initContentData();
	}
	
	private void initContentData() {
		
		barLoading.setVisibility(View.VISIBLE);
		btnTitle.setVisibility(View.GONE);
		
		// mFileExplorerAdapter may still be null when setAdapter runs below; the
		// MSG_LOADING_FINISHED case attaches it again once the thread has built it.
		initAdapterThread.start();
		
		lstContentListView = (ListView) findViewById(R.id.folder_list);
		lstContentListView.setCacheColorHint(0);
		lstContentListView.setAdapter(mFileExplorerAdapter);
		lstContentListView.setOnItemClickListener(mFileExplorerAdapter);

		initControlPanel();
	}
	
	private void initControlPanel() {

		btnOne.setBackgroundResource(R.drawable.btn_folder_select_all);
		btnTwo.setBackgroundResource(R.drawable.btn_folder_cancel_all);
		btnThree.setBackgroundResource(R.drawable.btn_folder_back);
		btnFour.setBackgroundResource(R.drawable.btn_folder_confirm);
		
		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		btnThree.setOnClickListener(this);
		btnFour.setOnClickListener(this);
		
		btnFive.setVisibility(View.GONE);
		btnFiveView.setVisibility(View.GONE);
	}


	// builds the adapter off the UI thread, then hands over to mHandler
	Thread initAdapterThread = new Thread(new Runnable() {
		@Override
		public void run() {
			mFileExplorerAdapter = new FileExplorerAdapter(
					FileExplorerActivity.this, StorageUtil.getExternalStorageDirectory().getParent());
			// The list is not touched here; the message hands control to mHandler so view changes
			// happen on the UI thread.
			mHandler.sendEmptyMessage(MSG_LOADING_FINISHED);
		}
	});

	/**
	 * Created during field initialization on the UI thread, so the no-argument Handler binds to
	 * the main looper and handleMessage runs there.
	 */
	private final Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOADING_FINISHED:
				
				barLoading.setVisibility(View.GONE);
				btnTitle.setVisibility(View.VISIBLE);
				
				lstContentListView.setCacheColorHint(0);
				lstContentListView.setAdapter(mFileExplorerAdapter);
				// Registered only after the adapter exists, so start and finish callbacks come
				// after the initial build has been shown.
				mFileExplorerAdapter.setLoadingListener(FileExplorerActivity.this);
				lstContentListView.setItemsCanFocus(true);
				lstContentListView.setOnItemClickListener(mFileExplorerAdapter);
				break;
				
			case MSG_LOADING_START_LOADING:
				btnTitle.setVisibility(View.GONE);
				barLoading.setVisibility(View.VISIBLE);
				break;
			case MSG_LOADING_START_FINISHED:
				barLoading.setVisibility(View.GONE);
				btnTitle.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// A key the adapter handles is consumed (true is returned). Any other key, or any key
		// before the adapter is built, falls through to the default handling.
		if (mFileExplorerAdapter != null && mFileExplorerAdapter.onKey(null, keyCode, event)) {
				
		}else{
			return super.onKeyDown(keyCode, event);
	
		}
		return true;
	}
	
	@Override
	public void onStartLoading() {
		// Routed through mHandler so the visibility change runs on the UI thread whichever thread
		// the adapter calls from.
		mHandler.sendEmptyMessage(MSG_LOADING_START_LOADING);
	}

	@Override
	public void onFinishLoading() {
		mHandler.sendEmptyMessage(MSG_LOADING_START_FINISHED);
	}

	@Override
	public void onClick(View v) {
		// The buttons do nothing until the adapter is built.
		if (mFileExplorerAdapter == null)
			return;
		switch (v.getId()) {
		case R.id.btnOne:
			mFileExplorerAdapter.selectAll();
			break;
		
		case R.id.btnTwo:
			mFileExplorerAdapter.cancelAll();
			break;
			
		case R.id.btnThree:
			mFileExplorerAdapter.back();
			break;
		case R.id.btnFour:
			mFileExplorerAdapter.confirm();
			break;

		default:
			break;
		}
	}
}
