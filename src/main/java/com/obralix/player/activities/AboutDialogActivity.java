/*
 * Shows an about screen with the app name and installed version, plus click handling for close,
 * email and a social link. onCreate loads the layout and then fills the version text.
 */
package com.obralix.player.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.easy.video.player.R;

public class AboutDialogActivity extends Activity implements View.OnClickListener {

	private TextView okTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		loadAppVersionInfo();
	}

	/**
	 * Builds the label from the app name, appending " V" and the version only when a version was
	 * found. For example, "Player" with version "1.2" gives "Player V1.2".
	 */
	private void loadAppVersionInfo() {
		okTextView = (TextView) findViewById(R.id.ok);
		okTextView.setOnClickListener(this);
		String versionName = "";

		// If the package lookup fails, versionName stays empty and the label is just the app name.
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String appVersion = getString(R.string.app_name);

		if (!TextUtils.isEmpty(versionName))
			appVersion += " V" + versionName;
		((TextView) findViewById(R.id.text_about)).setText(appVersion);
	}

	/**
	 * Dispatches on the clicked view's id, so only the ok, email and twitter ids do anything.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.ok:
			finish();
			break;

		// The recipient address is read from the email view's displayed text at click time.
		case R.id.email:
			TextView emailText = (TextView) findViewById(R.id.email);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			String[] strEmailReciver = { emailText.getText().toString() };
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, strEmailReciver);
			startActivity(Intent.createChooser(intent, "Choose Email Client"));
			break;
		case R.id.twitter:
			Intent myIntent =new Intent(Intent.ACTION_VIEW,Uri.parse("https://twitter.com/example_player"));
			startActivity(myIntent);
			
			break;
		}
	}

}
