/*
 * Edits the screen-lock interval kept by SettingManager, where -1 means disabled. A checkbox shows
 * or hides the interval panel, and a seek bar from 0 to MAX picks the value, echoed as text while
 * it moves. The confirm view saves the progress, or -1 when unchecked, then broadcasts
 * intent.core.screen.lock.interval.change and finishes. Cancel finishes without saving.
 */
package com.obralix.player.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easy.video.player.R;
import com.obralix.player.utils.TimeFormater;

public class ScreenLockSetting extends Activity implements View.OnClickListener{
    /**
     * Seek bar maximum; the progress is stored unchanged as the interval, so 1800 is the largest
     * value that can be saved.
     */
    private static final int MAX = 1800;
    
    private TextView mIntervalValue;
    private CheckBox mScreenLockSwitcher;
    private View mScreenLockIntervalPanel;
    private SeekBar mIntervalChoser;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_lock_setting);
        initContentView();
    }
    
    private void initContentView() {
        SettingManager settingManager = new SettingManager(this);
        
        mScreenLockSwitcher = (CheckBox) findViewById(R.id.screen_lock_switcher);
        mScreenLockIntervalPanel = findViewById(R.id.screen_lock_interval);
        mIntervalChoser = (SeekBar) findViewById(R.id.interval_choser);
        mIntervalChoser.setMax(MAX);
        mIntervalChoser.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mIntervalValue = (TextView) findViewById(R.id.interval_value);
        // Both listeners are set before the stored value is applied. setChecked(true) then fires
        // the change listener and shows the panel. setChecked(false) on a box that starts
        // unchecked fires nothing, so the panel keeps its layout visibility.
        mScreenLockSwitcher.setOnCheckedChangeListener(mOnCheckedChangeListener);
        
        // -1 means screen lock is disabled
        int screenLockInterval = settingManager.getScreenLockInterval();
        
        if(screenLockInterval == -1) {
            mScreenLockSwitcher.setChecked(false);
        } else {
            mScreenLockSwitcher.setChecked(true);
            // This fires onProgressChanged, which writes getDisplayTimeAtSecond text; the line
            // below then overwrites it with formatIntervalSecond.
            mIntervalChoser.setProgress(screenLockInterval);
        }
        
        if(screenLockInterval == -1) {
            mIntervalValue.setText(R.string.never);
        } else {
            mIntervalValue.setText(TimeFormater.formatIntervalSecond(screenLockInterval));
        }
    }
    
    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                mScreenLockIntervalPanel.setVisibility(View.VISIBLE);
            } else {
                mScreenLockIntervalPanel.setVisibility(View.GONE);
            }
        }
    };
    
    private final SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            
        }
        
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for changes from code as well as from the user, so setProgress in
            // initContentView also updates the text.
            mIntervalValue.setText(TimeFormater.getDisplayTimeAtSecond(progress));
        }
    };
    
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.confirm) {
            SettingManager settingManager = new SettingManager(this);
            
            if(mScreenLockSwitcher.isChecked()) {
                settingManager.setScreenLockInterval(
                        mIntervalChoser.getProgress());
            } else {
                // The -1 matches the value initContentView treats as disabled.
                settingManager.setScreenLockInterval(-1);
            }
            
            // Sent after the value is saved, so receivers see the new interval.
            Intent intent = new Intent("intent.core.screen.lock.interval.change");
            sendBroadcast(intent);
            finish();
        } else if(v.getId() == R.id.cancel) {
            finish();
        }
    }
}
