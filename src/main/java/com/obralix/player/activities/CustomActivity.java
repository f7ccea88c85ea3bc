/*
 * Builds a shared frame of a title bar, bottom buttons, a list, a loading bar and a no-video tip.
 * A subclass's setContentView only swaps what sits inside the inner content frame. The title
 * button reports whether the new-mark badge is visible to PSServicesHelper. The activity acts as
 * its badge listener, which refreshes on resume and is removed on destroy. A child result code of
 * 0x1001 also closes this activity.
 */
package com.obralix.player.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.video.player.R;
import com.obralix.player.utils.LastWatchedVideoUtil;
import com.service.promotion.model.topapps.listener.NewMarkStateListener;
import com.service.promotion.service.PSServicesHelper;

/**
 * Base activity that places the subclass content inside a shared frame
 * layout with a title bar and bottom controls.
 */
public class CustomActivity extends Activity implements NewMarkStateListener {
	private static final String TAG = CustomActivity.class.getSimpleName();

	// available content
	public ImageView btnTitle;
	public TextView txtTitle;
	public ImageView bottomLine;
	public ProgressBar barLoading;

	public RelativeLayout btnFiveView;
	public Button btnFour, btnFive, btnOne, btnTwo, btnThree;
	private FrameLayout contentView;
	public LinearLayout lnlControl;
	public ImageView titleLine1, titleLine2;
	public ListView lstContent;
	public TextView txtNoVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Calls the superclass directly, because this class's own setContentView overrides would
		// otherwise try to insert into contentView before it exists.
		super.setContentView(R.layout.customlayout);

		initContentView();

		initContentData();
	}

	/**
	 * Every shared view reference is assigned here, so subclasses can use the public fields only
	 * after this base onCreate has run.
	 */
	private void initContentView() {
		btnTitle = (ImageView) findViewById(R.id.btnTitle);

		btnOne = (Button) findViewById(R.id.btnOne);
		btnTwo = (Button) findViewById(R.id.btnTwo);
		btnThree = (Button) findViewById(R.id.btnThree);
		btnFour = (Button) findViewById(R.id.btnFour);
		btnFive = (Button) findViewById(R.id.btnFIve);
		btnFiveView = (RelativeLayout) findViewById(R.id.btnFIveView);

		contentView = (FrameLayout) findViewById(R.id.contentLayout);

		txtTitle = (TextView) findViewById(R.id.title);
		titleLine1 = (ImageView) findViewById(R.id.title_line1);

		titleLine2 = (ImageView) findViewById(R.id.title_line2);
		barLoading = (ProgressBar) findViewById(R.id.loading_bar);
		lnlControl = (LinearLayout) findViewById(R.id.bottomLayout);

		lstContent = (ListView) findViewById(R.id.filelist);

		txtNoVideo = (TextView) findViewById(R.id.no_video_tips);
		bottomLine = (ImageView) findViewById(R.id.bottom_line);

	}

	private void initContentData() {
		btnTitle.setOnClickListener(mClickListener);
		lstContent.setCacheColorHint(0);
	}

	/**
	 * Passes whether the new-mark badge is currently VISIBLE to the top-app handler. GONE or
	 * INVISIBLE counts as no badge.
	 */
	private final View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.btnTitle:
					ImageView newMark = (ImageView) findViewById(R.id.newMark);
					boolean hasNewMark = newMark.getVisibility() == View.VISIBLE ? true : false;
					PSServicesHelper.handleTopAppClickEvent(CustomActivity.this, hasNewMark);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Opens the store page for this app, using a market URI built from the package name.
	 */
	private void goToRating() {
		String rating_url = "market://details?id=" + getPackageName();
		Uri uri = Uri.parse(rating_url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}

	/**
	 * Does nothing when the stored value equals the literal "last_watched_video_path". Otherwise
	 * it starts PlayerActivity with ACTION_VIEW and the path under "played_video_position".
	 */
	private void continueToPlay() {
		String lastPlayVideoPath = LastWatchedVideoUtil.getLastWathchedVideoPath(this);
		if (!lastPlayVideoPath.equals("last_watched_video_path")) {
			Intent intent = new Intent(this, PlayerActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("played_video_position", lastPlayVideoPath);
			startActivity(intent);
		}
	}

	/**
	 * Replaces whatever the content frame holds with the inflated layout, leaving the surrounding
	 * frame intact. It needs contentView, so it must run after this class's onCreate.
	 */
	@Override
	public void setContentView(int viewID) {
		contentView.removeAllViews();
		View.inflate(this, viewID, contentView);
		onContentChanged();
	}

	@Override
	public void setContentView(View view) {
		contentView.removeAllViews();
		contentView.addView(view);
		onContentChanged();
	}

	/**
	 * Same as the other overloads, but with explicit frame layout parameters for the added view.
	 */
	public void setContentView(View view, FrameLayout.LayoutParams params) {
		contentView.removeAllViews();
		contentView.addView(view, params);
		onContentChanged();
	}

	/**
	 * Uses GONE rather than INVISIBLE when hiding, so the hidden badge takes no layout space.
	 */
	void showNewMark(boolean show) {
		ImageView newMark = (ImageView) findViewById(R.id.newMark);
		if (show) {
			newMark.setVisibility(View.VISIBLE);
		} else {
			newMark.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks the helper to re-evaluate the badge state each time the screen returns to the
	 * foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		PSServicesHelper.refreshNewIconVisibility();

	}

	@Override
	public void showNewMark() {
		showNewMark(true);
	}

	@Override
	public void hideNewMark() {
		showNewMark(false);
	}

	/**
	 * Detaches this activity as a badge listener, so callbacks do not reach a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PSServicesHelper.removeNewMarkStateListener(this);
	}

	/**
	 * A child finishing with result code 0x1001 closes this activity too; other codes fall through
	 * to normal handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 0x1001) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
