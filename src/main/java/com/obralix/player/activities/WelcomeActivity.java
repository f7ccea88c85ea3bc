/*
 * Shows a splash screen and then routes the user onward or, when the device is not ARMv7 and the
 * ARMv5 library file is absent, shows a blocking dialog instead. On the supported path a delayed
 * message on mHandler fires after 1200 ms. It opens HelpActivity on first start and
 * FileListActivity otherwise, and returning from HelpActivity also leads to FileListActivity. An
 * analytics session is opened in onCreate and closed in onDestroy, which also drops the pending
 * message.
 */
package com.obralix.player.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.easy.video.player.R;
import com.obralix.player.application.Config;
import com.obralix.player.utils.SysInfo;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.File;

public class WelcomeActivity extends Activity {
	public static final int NEON_NOT_SUPPORT_DIALOG = 20;
	public static final String PLUGINS_PACKAGE_NAME = "com.easy.video.player.codecv5";
	private static final int MSG_FINISH = 1200;
	private static final int REQUEST_CODE = 1;

	private GoogleAnalyticsTracker mTracker;

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may start
	 * activities directly.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_FINISH:
				Config config = Config.getInstance();
				boolean isFirst = config.isFirstTimeStart();
				if (isFirst) {
					Intent intent = new Intent(WelcomeActivity.this,
							HelpActivity.class);
					// The result comes back through onActivityResult, which is what moves a
					// first-time user on to the file list.
					startActivityForResult(intent, REQUEST_CODE);
				} else
					gotoMain();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Either check is enough; with neither, no layout is set and no finish message is queued,
		// so the dialog is the way forward.
		if (SysInfo.isArmV7() || (new File(Config.getInstance().getArm5LibraryPath())).exists()) {
			setContentView(R.layout.welcome);
			mHandler.sendEmptyMessageDelayed(MSG_FINISH, 1200);
		} else {
			showDialog(NEON_NOT_SUPPORT_DIALOG);
		}

		initGA();
	}

	private void initGA() {
		// Any analytics failure is printed and swallowed so startup continues; mTracker can then
		// stay null, which stopGA tolerates.
		try {
			mTracker = GoogleAnalyticsTracker.getInstance();

			// Start the tracker in manual dispatch mode...
			mTracker.startNewSession("UA-XXXXXXXX-X", this);

			mTracker.trackPageView("/main");
			mTracker.setDebug(false);
			mTracker.dispatch();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void stopGA() {
		if (mTracker != null) {
			mTracker.dispatch();
			mTracker.stopSession();
		}
	}

	@Override
	protected void onDestroy() {
		// Back during the splash delay must not route on from a destroyed activity.
		mHandler.removeMessages(MSG_FINISH);
		stopGA();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		if (NEON_NOT_SUPPORT_DIALOG == id) {
			// The dialog cannot be cancelled, so its one button is the exit: it opens the store
			// page for the plugin package and finishes this activity whether or not a store app
			// was found.
			return new AlertDialog.Builder(this)
					.setIcon(R.drawable.icon)
					.setTitle(R.string.neon_title)
					.setMessage(R.string.neon_message)
					.setCancelable(false)
					.setPositiveButton(R.string.neon_go_to_market,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Uri uri = Uri
											.parse("market://details?id="
													+ PLUGINS_PACKAGE_NAME);
									Intent viewIntent = new Intent(
											Intent.ACTION_VIEW, uri);
									try {
										startActivity(viewIntent);
									} catch (ActivityNotFoundException e) {
										Toast.makeText(WelcomeActivity.this, "not found google market", Toast.LENGTH_LONG).show();
									}
									WelcomeActivity.this.finish();
								}
							}).create();
		}
		return super.onCreateDialog(id);
	}

	private void gotoMain() {
		Intent aIntent = new Intent(this, FileListActivity.class);
		startActivity(aIntent);
		finish();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The result code is not checked, so backing out of HelpActivity reaches the file list
		// just as finishing it does.
		if (REQUEST_CODE == requestCode) {
			gotoMain();
		}
	}

}
