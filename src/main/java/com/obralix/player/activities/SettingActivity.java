/*
 * Shows a settings screen whose rows and checkboxes open the about, help and control-panel
 * show-time screens and change two stored options. File-extension display is read from and written
 * to SettingManager. The memory optimisation mode is kept in the Config singleton as OPTIMIZE_ALL,
 * OPTIMIZE_HD or OPTIMIZE_DISABLE. The two optimisation checkboxes form a pair in which at most
 * one is checked, and unchecking either one selects OPTIMIZE_DISABLE.
 */
package com.obralix.player.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.easy.video.player.R;
import com.obralix.player.application.Config;
import com.obralix.player.utils.TimeFormater;

public class SettingActivity extends Activity implements View.OnClickListener {
    /**
     * Created in onCreate before onResume runs, so every later callback can use it; onDestroy
     * still checks it for null.
     */
    private SettingManager mSettingManager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        mSettingManager = new SettingManager(this);
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        final CheckBox forAllCheckBox = (CheckBox) findViewById(R.id.checkBox_ForAll);
        final CheckBox onlyHdCheckBox = (CheckBox) findViewById(R.id.checkBox_OnlyHD);
        switch (id) {
        case R.id.ly_about:
            final Intent aboutIntent = new Intent(this, AboutDialogActivity.class);
            startActivity(aboutIntent);
            break;
        case R.id.ly_help:
            final Intent helpIntent = new Intent(this, HelpActivity.class);
            startActivity(helpIntent);
            break;
        case R.id.ly_sub:
            setShowTitle();
            break;
        case R.id.checkBox_Enable:
            final CheckBox enableCheckBox = (CheckBox) findViewById(R.id.checkBox_Enable);
            enableCheckBox.setChecked(enableCheckBox.isChecked());
            mSettingManager.setShowFileExtension(enableCheckBox.isChecked());
            break;
        case R.id.ly_control:
            final Intent showTimeIntent = new Intent(this, ShowTimeSetting.class);
            startActivity(showTimeIntent);
            break;
        case R.id.ly_optimize:
            setConfig(Config.OPTIMIZE_ALL);
            break;
        // Checking For-All clears HD so the pair never shows two modes; unchecking it leaves HD as
        // it was, already unchecked, and turns optimisation off.
        case R.id.checkBox_ForAll:
            if (!forAllCheckBox.isChecked()) {
                forAllCheckBox.setChecked(false);
                Config.getInstance().setOptimizeFeature(Config.OPTIMIZE_DISABLE);
            } else {
                forAllCheckBox.setChecked(true);
                onlyHdCheckBox.setChecked(false);
                Config.getInstance().setOptimizeFeature(Config.OPTIMIZE_ALL);
            }
            break;
        case R.id.ly_optimize_hd:
            setConfig(Config.OPTIMIZE_HD);
            break;
        case R.id.checkBox_OnlyHD:
            if (!onlyHdCheckBox.isChecked()) {
                onlyHdCheckBox.setChecked(false);
                Config.getInstance().setOptimizeFeature(Config.OPTIMIZE_DISABLE);
            } else {
                forAllCheckBox.setChecked(false);
                onlyHdCheckBox.setChecked(true);
                Config.getInstance().setOptimizeFeature(Config.OPTIMIZE_HD);
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume and reloads every displayed value, so a show time changed in
        // ShowTimeSetting is visible on return.
        initShowTime();
        initShowTitle();
        initConfig();
        super.onResume();
    }

    void initShowTime() {
        // The stored show time, 5 when never set, is turned into display text by TimeFormater.
        final String time = TimeFormater.formatIntervalSecond(mSettingManager.getControlPanelShowTime());
        final TextView showTimeTextView = (TextView) findViewById(R.id.text_time);
        showTimeTextView.setText(time);
    }

    /**
     * Toggles the mode when a row is tapped, since the row does not flip its box. With
     * OPTIMIZE_ALL and For-All unchecked, it checks For-All, clears HD and stores OPTIMIZE_ALL; a
     * second tap clears For-All and stores OPTIMIZE_DISABLE. Any flag other than the two cases
     * does nothing.
     */
    void setConfig(final int flag) {
        final CheckBox forAllCheckBox = (CheckBox) findViewById(R.id.checkBox_ForAll);
        final CheckBox onlyHdCheckBox = (CheckBox) findViewById(R.id.checkBox_OnlyHD);
        switch (flag) {
        case Config.OPTIMIZE_ALL:
            if (!forAllCheckBox.isChecked()) {
                forAllCheckBox.setChecked(true);
                onlyHdCheckBox.setChecked(false);
                Config.getInstance().setOptimizeFeature(flag);
            } else {
                forAllCheckBox.setChecked(false);
                Config.getInstance().setOptimizeFeature(Config.OPTIMIZE_DISABLE);
            }
            break;
        case Config.OPTIMIZE_HD:
            if (!onlyHdCheckBox.isChecked()) {
                onlyHdCheckBox.setChecked(true);
                forAllCheckBox.setChecked(false);
                Config.getInstance().setOptimizeFeature(flag);
            } else {
                onlyHdCheckBox.setChecked(false);
                Config.getInstance().setOptimizeFeature(Config.OPTIMIZE_DISABLE);
            }
            break;
        }
    }

    /**
     * Each box is checked only when the stored mode equals its own constant, so OPTIMIZE_DISABLE
     * or any other value leaves both unchecked.
     */
    void initConfig() {
        final Config config = Config.getInstance();
        final int optimize = config.getOptimizeFeature();
        final CheckBox forAllCheckBox = (CheckBox) findViewById(R.id.checkBox_ForAll);
        final CheckBox onlyHdCheckBox = (CheckBox) findViewById(R.id.checkBox_OnlyHD);
        forAllCheckBox.setChecked(optimize == Config.OPTIMIZE_ALL);
        onlyHdCheckBox.setChecked(optimize == Config.OPTIMIZE_HD);
    }

    void initShowTitle() {
        final CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox_Enable);
        checkBox.setChecked(mSettingManager.isShowFileExtension());
    }

    /**
     * Flips the box by hand when its row is tapped and saves the new value to the same key that
     * the checkbox case writes.
     */
    void setShowTitle() {
        final CheckBox checkBox = (CheckBox) findViewById(R.id.checkBox_Enable);
        checkBox.setChecked(!checkBox.isChecked());
        mSettingManager.setShowFileExtension(checkBox.isChecked());
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Clears the first-run flag whenever this screen is destroyed, so getIsFirstTimeRunAPP
        // reads false afterwards.
        super.onDestroy();
        if (mSettingManager != null) {
            mSettingManager.setIsFirstTimeRunAPP(false);
        }
    }
}
