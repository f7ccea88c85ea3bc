/*
 * Lets the user pick the control panel show time on a 0 to 100 seek bar mapped linearly onto 0 to
 * SettingManager.MAX_SHOW_TIME seconds. The label follows the bar as it moves. OK saves the value,
 * sends an "intent.core.showtime.change" broadcast and closes; Cancel closes without saving.
 */
package com.obralix.player.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easy.video.player.R;
import com.obralix.player.utils.TimeFormater;

public class ShowTimeSetting extends Activity {
    private TextView cancelTextView;
    private TextView okTextView;
    private SeekBar mIntervalChoser;
    private TextView mIntervalValue;
    /**
     * Seek bar resolution: each step is 300 / 100 = 3 seconds.
     */
    private static final int MAX = 100;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seek_interval_setting);
        initContentView();
    }
    private void initContentView() {
        final SettingManager settingManager = new SettingManager(this);
        final int interval = settingManager.getControlPanelShowTime();
        mIntervalChoser = (SeekBar) findViewById(R.id.interval_choser);
        // setMax comes before setProgress because setProgress can fire the listener, whose
        // getInterval divides by the bar's max.
        mIntervalChoser.setMax(MAX);
        mIntervalChoser.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mIntervalValue = (TextView) findViewById(R.id.interval_value);
        // Integer division maps a stored 5 to progress 5*100/300 = 1. If that progress is
        // confirmed unchanged, the stored 5 is saved again rather than 1*300/100 = 3.
        final int progress = interval * MAX / SettingManager.MAX_SHOW_TIME;
        mIntervalChoser.setProgress(progress);
        // Shows the exact stored value rather than one rebuilt from the rounded-down progress.
        mIntervalValue.setText(TimeFormater.formatIntervalSecond(interval));
        okTextView = (TextView) findViewById(R.id.confirm);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A fresh SettingManager writes the same file, so SettingActivity and
                // SettingPrefenence show the saved value on resume.
                final SettingManager settingManager = new SettingManager(ShowTimeSetting.this.getBaseContext());
                settingManager.setControlPanelShowTime(mIntervalChoser.getProgress() == progress ? interval
                        : getInterval(mIntervalChoser.getProgress()));
                final Intent intent = new Intent();
                intent.setAction("intent.core.showtime.change");
                // Sent only after the commit has returned, so receivers that read the setting see
                // the new time.
                ShowTimeSetting.this.sendBroadcast(intent);
                finish();
            }
        });
        cancelTextView = (TextView) findViewById(R.id.cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
    }

    private final SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
            final int interval = getInterval(progress);
            mIntervalValue.setText(TimeFormater.formatIntervalSecond(interval));
        }

        @Override
        public void onStartTrackingTouch(final SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(final SeekBar seekBar) {
        }
    };
    /**
     * Maps progress to seconds: progress 50 gives 50 * 300 / 100 = 150, and 100 gives the 300
     * maximum.
     */
    private int getInterval(final int progress) {
        return progress * SettingManager.MAX_SHOW_TIME / mIntervalChoser.getMax();
    }
}
