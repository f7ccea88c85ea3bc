/*
 * Keeps the player's stored preferences in one SharedPreferences file named after the package with
 * a "_preferences" suffix, the same name Android's default preference manager uses. Each getter
 * supplies a fallback default when the key is absent. Each setter writes through commit, so the
 * write has finished on return and the boolean reports whether it was stored. The screen-lock
 * methods instead work on the system SCREEN_OFF_TIMEOUT setting, and saveAppScreenLockTime copies
 * that system value into the file so it can be read back later.
 */
package com.obralix.player.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.obralix.player.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingManager {
    public static final boolean DEFAULT_VALUE_SHOW_HIDDEN_FILES = true;
    public static final boolean DEFAULT_VALUE_SHOW_SUBTITLE = true;
    /**
     * Upper bound in seconds for the control panel show time; ShowTimeSetting scales its 0 to 100
     * seek bar onto 0 to this value.
     */
    public static final int MAX_SHOW_TIME = 300;
    public static final int DEFAULT_VALUE_CONTROL_PANEL_SHOW_TIME = 5;
    public static final int MAX_SEEK_INTERVAL = 300;
    public static final int DEFAULT_SEEK_INTERVAL = 10;
    public static final int DEFAULT_VALUE_LOCK_SCREEN = 10;
    public static final boolean DEFAULT_VALUE_SHOW_FILE_EXTENSION = true;
    /**
     * Used as a regex, so it matches the literal two-character separator "*?" between root folder
     * paths.
     */
    public static final String DEFAUT_SPIT_SIGN = "\\*\\?";

    public static final String KEY_IS_FIRST_TIME_RUN_APP = "isfirsttimerunapp";
    public static final String KEY_CONTROL_PANEL_SHOW_TIME = "ControlPanelShowTime";
    public static final String KEY_LOCK_SCREEN_INTERVAL = "LockScreenInterval";
    public static final String KEY_SHOW_FILE_EXTENSION = "ShowFileExtension";
    public static final String KEY_SEEK_INTERVAL = "SeekInterval";
    public static final String KEY_ROOT_FOLDER = "RootFolder";
    /**
     * Evaluated once when the class is initialised; getRootFolder compares the stored path against
     * it.
     */
    public static final String DEFAULT_VALUE_ROOT_FOLDER = StorageUtil.getExternalStorageDirectory().getAbsolutePath();
    public static final String KEY_SHOW_SUBTITLE = "ShowSubTitle";
    public static final String KEY_SHOW_HIDDEN_FILES = "ShowHiddenFiles";
    public static final String KEY_IS_LISTVIEW_MODEL = "isListviewModel";
    private final String HAS_POPUP_SPLASH = "hasPopupSplash";
    public final static String KEY_HAS_POPUP_RATE_DIALOG = "keyHasPopupRateDialog";
    public final static String KEY_LAUNCH_TIME_COUNT = "keyLaunchTimeCount";

    private static final boolean DEFAULT_HAS_POPUP_RATE_DIALOG = false;
    public static final int MAX_LAUNCH_COUNT_FOR_RATE_DIALOG = 5;
    private static final int DEFAULT_LAUNCH_TIME_COUNT = 1;

    private final SharedPreferences mSetting;
    private final Context mContext;

    /**
     * The context is kept for the system settings calls; preferences are opened from the
     * package-named file.
     */
    public SettingManager(final Context context) {
        mContext = context;
        final String packageName = context.getPackageName();
        final String configFile = packageName + "_preferences";
        mSetting = context.getSharedPreferences(configFile, Context.MODE_APPEND);
    }

    public void saveAppScreenLockTime() {
        // Stores the current system timeout, or -1 when that setting could not be read.
        mSetting.edit().putInt(KEY_LOCK_SCREEN_INTERVAL, getScreenLockInterval()).commit();
    }

    public int getAppSavedLockTime() {
        // Returns -1 when no timeout has been saved yet.
        return mSetting.getInt(KEY_LOCK_SCREEN_INTERVAL, -1);
    }

    /**
     * Reads the system screen-off timeout; when the setting is missing, the exception is printed
     * and -1 is returned.
     */
    public int getScreenLockInterval() {
        int timeoutValue = -1;
        try {
            timeoutValue = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (final Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return timeoutValue;
    }

    public boolean setScreenLockInterval(final int interval) {
        // Writes the system timeout directly and returns the platform's success result; the
        // preference file is not touched.
        return Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, interval);
    }

    public boolean getIsFirstTimeRunAPP() {
        // True until setIsFirstTimeRunAPP(false) is stored, which both settings screens do in
        // onDestroy.
        return mSetting.getBoolean(KEY_IS_FIRST_TIME_RUN_APP, true);
    }

    public void setIsFirstTimeRunAPP(final boolean isFirstTimeRunApp) {
        mSetting.edit().putBoolean(KEY_IS_FIRST_TIME_RUN_APP, isFirstTimeRunApp).commit();
    }

    public int getControlPanelShowTime() {
        return mSetting.getInt(KEY_CONTROL_PANEL_SHOW_TIME, DEFAULT_VALUE_CONTROL_PANEL_SHOW_TIME);
    }

    public boolean setControlPanelShowTime(final int showTime) {
        return mSetting.edit().putInt(KEY_CONTROL_PANEL_SHOW_TIME, showTime).commit();
    }

    public int getSeekInterval() {
        return mSetting.getInt(KEY_SEEK_INTERVAL, DEFAULT_SEEK_INTERVAL);
    }

    public boolean setSeekInterval(final int second) {
        return mSetting.edit().putInt(KEY_SEEK_INTERVAL, second).commit();
    }
    /**
     * Returns one File per stored path. The default value yields a single entry, and anything else
     * is split on "*?", so "/a*?/b" gives /a and /b. An empty stored string still yields one File
     * with an empty path.
     */
    public List<File> getRootFolder() {
        final List<File> list = new ArrayList<File>();
        final String foleder = mSetting.getString(KEY_ROOT_FOLDER, DEFAULT_VALUE_ROOT_FOLDER);
        if (foleder.equals(DEFAULT_VALUE_ROOT_FOLDER)) {
            list.add(new File(DEFAULT_VALUE_ROOT_FOLDER));
        } else {
            // Several root folders are stored joined by DEFAUT_SPIT_SIGN
            final String[] files = foleder.split(DEFAUT_SPIT_SIGN);
            for (int i = 0; i < files.length; i++) {
                list.add(new File(files[i]));
            }
        }
        return list;
    }
    /**
     * Returns the raw joined string, whereas getRootFolder splits it.
     */
    public String getRootFolderByString() {
        return mSetting.getString(KEY_ROOT_FOLDER, DEFAULT_VALUE_ROOT_FOLDER);
    }
    public boolean setRootFolder(final String rootFolder) {
        return mSetting.edit().putString(KEY_ROOT_FOLDER, rootFolder).commit();
    }

    public boolean isShowFileExtension() {
        return mSetting.getBoolean(KEY_SHOW_FILE_EXTENSION, DEFAULT_VALUE_SHOW_FILE_EXTENSION);
    }

    public boolean setShowFileExtension(final boolean showFileExtension) {
        return mSetting.edit().putBoolean(KEY_SHOW_FILE_EXTENSION, showFileExtension).commit();
    }

    public boolean isShowHiddenFiles() {
        return mSetting.getBoolean(KEY_SHOW_HIDDEN_FILES, DEFAULT_VALUE_SHOW_HIDDEN_FILES);
    }

    public boolean setShowHiddenFiles(final boolean showHiddenFiles) {
        return mSetting.edit().putBoolean(KEY_SHOW_HIDDEN_FILES, showHiddenFiles).commit();
    }

    public boolean isShowSubtitle() {
        return mSetting.getBoolean(KEY_SHOW_SUBTITLE, DEFAULT_VALUE_SHOW_SUBTITLE);
    }

    public boolean setShowSubtitle(final boolean showSubtitle) {
        return mSetting.edit().putBoolean(KEY_SHOW_SUBTITLE, showSubtitle).commit();
    }

    public boolean isListViewModel() {
        return mSetting.getBoolean(KEY_IS_LISTVIEW_MODEL, false);
    }

    public void setIsListViewModel(final boolean isListViewModel) {
        mSetting.edit().putBoolean(KEY_IS_LISTVIEW_MODEL, isListViewModel).commit();
    }

    public boolean hasPopupSplash() {
        return mSetting.getBoolean(HAS_POPUP_SPLASH, false);
    }

    public boolean commitHasPopupSplash(final boolean hasPopup) {
        return mSetting.edit().putBoolean(HAS_POPUP_SPLASH, hasPopup).commit();
    }

    public boolean hasPopupRateDialog() {
        return mSetting.getBoolean(KEY_HAS_POPUP_RATE_DIALOG, DEFAULT_HAS_POPUP_RATE_DIALOG);
    }

    public boolean commitHasPopupRateDialog(final boolean hasPopup) {
        return mSetting.edit().putBoolean(KEY_HAS_POPUP_RATE_DIALOG, hasPopup).commit();
    }

    public int getLaunchTimeCount() {
        // Starts at 1 when nothing has been committed; callers store a new count through
        // commitLaunchTimeCount.
        final int count = mSetting.getInt(KEY_LAUNCH_TIME_COUNT, DEFAULT_LAUNCH_TIME_COUNT);
        Log.d("SettingManager", "[getLaunchTimeCount] count : " + count);
        return count;
    }

    public boolean commitLaunchTimeCount(final int count) {
        Log.d("SettingManager", "[commitLaunchTimeCount] count : " + count);
        return mSetting.edit().putInt(KEY_LAUNCH_TIME_COUNT, count).commit();
    }
}
