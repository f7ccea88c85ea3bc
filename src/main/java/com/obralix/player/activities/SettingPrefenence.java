/*
 * Builds a preference-based settings screen in code with four groups: about and help links, a
 * subtitle switch, the control panel show time and a three-way memory optimisation choice. The
 * subtitle checkbox uses SettingManager's key, so the framework saves it in the same package-named
 * file that SettingManager reads. The optimisation checkboxes act like radio buttons: a shared
 * click listener clears all three, checks the tapped one and writes the matching mode to the
 * Config singleton. onCreate must build the hierarchy before syncing the checkboxes, because the
 * three checkbox fields and showTimeSetting are only assigned while it is built.
 */
package com.obralix.player.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;

import com.easy.video.player.R;
import com.obralix.player.application.Config;
import com.obralix.player.utils.TimeFormater;

public class SettingPrefenence extends PreferenceActivity {

    private SettingManager mSettingManager;
    private PreferenceScreen showTimeSetting;
    /**
     * onKeyDown reads this to decide whether Back reports a root folder change to the caller; it
     * starts false.
     */
    boolean isRootFolderChange = false;

    private CheckBoxPreference mAllBoxPreference;
    private CheckBoxPreference mHDBoxPreference;
    private CheckBoxPreference mDiableBoxPreference;

    /**
     * The flag starts as OPTIMIZE_HD and is replaced by the mode of whichever of the three fields
     * is the tapped preference. Returning true marks the click as handled.
     */
    private final Preference.OnPreferenceClickListener onPreferenceClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(final Preference preference) {
            final CheckBoxPreference checkBoxPreference = (CheckBoxPreference) preference;
            // Clearing all three and then checking the tapped one keeps exactly one selected. This
            // also holds when the user taps the box that was already checked, which the framework
            // unchecks before this listener runs.
            mAllBoxPreference.setChecked(false);
            mHDBoxPreference.setChecked(false);
            mDiableBoxPreference.setChecked(false);
            checkBoxPreference.setChecked(true);
            int flag = Config.OPTIMIZE_HD;
            if (checkBoxPreference == mAllBoxPreference) {
                flag = Config.OPTIMIZE_ALL;
            } else if (checkBoxPreference == mHDBoxPreference) {
                flag = Config.OPTIMIZE_HD;
            } else if (checkBoxPreference == mDiableBoxPreference) {
                flag = Config.OPTIMIZE_DISABLE;
            }
            Config.getInstance().setOptimizeFeature(flag);
            return true;
        }
    };

    /**
     * Keys under which the framework also stores each optimisation checkbox, although the shown
     * state is reset from Config.
     */
    private static final String KEY_ALL = "all";
    private static final String KEY_DISABLE = "Disable";

    private static final String KEY_HD = "hd";

    private final String TAG = SettingPrefenence.class.getSimpleName();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettingManager = new SettingManager(this);
        // Order matters: setCheckBoxPrefernce dereferences the checkbox fields that
        // createOptimizeSettings assigns inside createPreferenceHierarchy.
        setPreferenceScreen(createPreferenceHierarchy());
        setCheckBoxPrefernce();
    }

    private PreferenceScreen createPreferenceHierarchy() {
        // Root
        final PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        // Categories appear on screen in the order these calls add them.
        createAboutSettings(root);
        createSubtitleSettings(root);
        createPlayControlSettings(root);
        createOptimizeSettings(root);
        return root;
    }

    private Preference createPlayControlSettings(final PreferenceScreen root) {
        final PreferenceCategory category = new PreferenceCategory(this);
        category.setTitle(R.string.play_control);
        root.addPreference(category);
        // ControlPanelShowTime
        showTimeSetting = getPreferenceManager().createPreferenceScreen(this);
        final Intent showTimeIntent = new Intent(this, ShowTimeSetting.class);
        showTimeSetting.setIntent(showTimeIntent);
        showTimeSetting.setTitle(R.string.control_panel_show_time);
        showTimeSetting.setSummary(TimeFormater.formatIntervalSecond(mSettingManager.getControlPanelShowTime()));
        category.addPreference(showTimeSetting);
        return category;
    }

    @Override
    protected void onResume() {
        // Refreshes the summary set at build time, since the stored show time may have changed
        // while another screen was in front.
        showTimeSetting.setSummary(TimeFormater.formatIntervalSecond(mSettingManager.getControlPanelShowTime()));
        super.onResume();
    }

    private Preference createAboutSettings(final PreferenceScreen root) {
        final PreferenceCategory category = new PreferenceCategory(this);
        category.setTitle(R.string.about_video);
        root.addPreference(category);

        final PreferenceScreen aboutPref = getPreferenceManager().createPreferenceScreen(this);
        final Intent aboutIntent = new Intent(this, AboutDialogActivity.class);
        aboutPref.setIntent(aboutIntent);
        aboutPref.setTitle(R.string.more_about);
        category.addPreference(aboutPref);

        final PreferenceScreen helpPref = getPreferenceManager().createPreferenceScreen(this);
        final Intent helpIntent = new Intent(this, HelpActivity.class);
        helpPref.setIntent(helpIntent);
        helpPref.setTitle(R.string.help);
        category.addPreference(helpPref);

        return category;
    }

    private Preference createSubtitleSettings(final PreferenceScreen root) {
        final PreferenceCategory category = new PreferenceCategory(this);
        category.setTitle(R.string.subtitle);
        root.addPreference(category);

        final CheckBoxPreference subtitlePref = new CheckBoxPreference(this);
        subtitlePref.setKey(SettingManager.KEY_SHOW_SUBTITLE);
        // With the key set, the framework saves the box under SettingManager.KEY_SHOW_SUBTITLE
        // when it is toggled; setChecked seeds it from the stored value, with true as the
        // fallback.
        subtitlePref.setDefaultValue(SettingManager.DEFAULT_VALUE_SHOW_SUBTITLE);
        subtitlePref.setTitle(R.string.disable_or_enable_subtitle);
        subtitlePref.setChecked(mSettingManager.isShowSubtitle());
        category.addPreference(subtitlePref);

        return category;

    }

    /**
     * When the mode equals one of the three constants, exactly one box is checked; any other
     * stored value leaves all three unchecked.
     */
    private void setCheckBoxPrefernce() {
        final Config config = Config.getInstance();
        final int optimize = config.getOptimizeFeature();
        mAllBoxPreference.setChecked(optimize == Config.OPTIMIZE_ALL);
        mHDBoxPreference.setChecked(optimize == Config.OPTIMIZE_HD);
        mDiableBoxPreference.setChecked(optimize == Config.OPTIMIZE_DISABLE);
    }

    private Preference createOptimizeSettings(final PreferenceScreen root) {
        final PreferenceCategory preference = new PreferenceCategory(this);
        preference.setTitle(R.string.optimize_memory);
        root.addPreference(preference);
        mAllBoxPreference = new CheckBoxPreference(this);
        mAllBoxPreference.setKey(KEY_ALL);
        mAllBoxPreference.setTitle("For all videos");
        mAllBoxPreference.setOnPreferenceClickListener(onPreferenceClickListener);
        preference.addPreference(mAllBoxPreference);
        mHDBoxPreference = new CheckBoxPreference(this);
        mHDBoxPreference.setKey(KEY_HD);
        mHDBoxPreference.setTitle("Only for HD videos");
        mHDBoxPreference.setOnPreferenceClickListener(onPreferenceClickListener);
        preference.addPreference(mHDBoxPreference);
        mDiableBoxPreference = new CheckBoxPreference(this);
        mDiableBoxPreference.setKey(KEY_DISABLE);
        mDiableBoxPreference.setTitle("Disable");
        mDiableBoxPreference.setOnPreferenceClickListener(onPreferenceClickListener);
        preference.addPreference(mDiableBoxPreference);
        setCheckBoxPrefernce();
        return preference;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back sets the result code only when a root folder change was flagged; the default key
        // handling then proceeds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isRootFolderChange) {
                setResult(FileListActivity.RESULT_CODE_CHANGE_ROOT_FOLDER);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Same first-run clearing as SettingActivity, so closing either settings screen ends the
        // first-run state.
        super.onDestroy();
        if (mSettingManager != null) {
            mSettingManager.setIsFirstTimeRunAPP(false);
        }
    }
}
