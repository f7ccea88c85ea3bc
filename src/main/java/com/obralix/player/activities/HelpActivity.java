/*
 * Shows the help layout without a title bar. Its single button closes the screen; the button reads
 * Done on the first app start, as Config reports it, or Back otherwise.
 */
package com.obralix.player.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easy.video.player.R;
import com.obralix.player.application.Config;

public class HelpActivity extends Activity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, which follows.
		requestWindowFeature(getWindow().FEATURE_NO_TITLE);
		setContentView(R.layout.help);
		findViewById(R.id.ok).setOnClickListener(this);
	 
		
		Config config = Config.getInstance();
		TextView mTextView = (TextView) findViewById(R.id.ok_text);
		
		if(config.isFirstTimeStart()){
			mTextView.setText("Done");
		}else {
			mTextView.setText("Back");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			finish();
			break;
		default:
			break;
		}
	}
}
