/*
 * Robolectric tests walk through the settings screens, the about and help screens, the file list's
 * share, rate and quit flow, and the battery recommendation notification. SettingManager and
 * Config.getInstance() read and write the same stored values the activities use. A test either
 * stores a value, starts or resumes a screen and checks what it shows, or clicks in a screen and
 * reads the stored value back. Started activities and broadcasts are taken from the application
 * shadow. nextStarted removes one queued start per call, so calls must follow the order of starts,
 * while broadcastSent scans every broadcast sent so far.
 */
package com.obralix.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.easy.video.player.R;
import com.obralix.player.activities.AboutDialogActivity;
import com.obralix.player.activities.DeleteVideoDialogActivity;
import com.obralix.player.activities.FileListActivity;
import com.obralix.player.activities.HelpActivity;
import com.obralix.player.activities.ScreenLockSetting;
import com.obralix.player.activities.SettingActivity;
import com.obralix.player.activities.SettingManager;
import com.obralix.player.activities.SettingPrefenence;
import com.obralix.player.activities.ShowTimeSetting;
import com.obralix.player.application.Config;
import com.obralix.player.utils.TimeFormater;
import com.taldatec.video.player.pro.recommend.EasyBatteryRecommendConfig;
import com.taldatec.video.player.pro.recommend.EasyBatteryRecommendUtil;
import com.taldatec.video.player.pro.recommend.EasyBatteryRemmendActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Application app;
	private SettingManager settings;

	@Before
	public void setUp() {
		// Each test gets a new SettingManager on the Robolectric application, backed by that
		// application's stored settings.
		app = RuntimeEnvironment.getApplication();
		settings = new SettingManager(app);
	}

	private static <T extends Activity> T start(Class<T> cls) {
		// setup() runs the lifecycle through resume, so views and listeners are ready for clicks.
		return Robolectric.buildActivity(cls).setup().get();
	}

	private Intent nextStarted() {
		// Each call removes the oldest queued start and returns null once the queue is empty.
		return shadowOf(app).getNextStartedActivity();
	}

	private boolean broadcastSent(String action) {
		// Matches any broadcast sent during the test, not just the latest one.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void settingActivityRowsAndBoxes() {
		// HD mode is stored first, so the HD box must start checked.
		Config.getInstance().setOptimizeFeature(Config.OPTIMIZE_HD);
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity a = c.get();
		CheckBox ext = a.findViewById(R.id.checkBox_Enable);
		CheckBox all = a.findViewById(R.id.checkBox_ForAll);
		CheckBox hd = a.findViewById(R.id.checkBox_OnlyHD);
		// The extension box starts checked, which means the stored default shows file extensions.
		assertTrue(ext.isChecked());
		assertTrue(hd.isChecked());

		// Clicking the row toggles both the box and the stored flag; clicking the box itself
		// toggles them back.
		a.findViewById(R.id.ly_sub).performClick();
		assertFalse(ext.isChecked());
		assertFalse(settings.isShowFileExtension());
		ext.performClick();
		assertTrue(settings.isShowFileExtension());

		// The three boxes act as one choice. The optimize row selects "all", and the HD box
		// switches to HD and clears "all". Clicking the HD row while HD is on clears both and
		// stores OPTIMIZE_DISABLE.
		a.findViewById(R.id.ly_optimize).performClick();
		assertTrue(all.isChecked());
		assertFalse(hd.isChecked());
		assertEquals(Config.OPTIMIZE_ALL, Config.getInstance().getOptimizeFeature());
		hd.performClick();
		assertFalse(all.isChecked());
		assertTrue(hd.isChecked());
		assertEquals(Config.OPTIMIZE_HD, Config.getInstance().getOptimizeFeature());
		a.findViewById(R.id.ly_optimize_hd).performClick();
		assertFalse(all.isChecked() || hd.isChecked());
		assertEquals(Config.OPTIMIZE_DISABLE, Config.getInstance().getOptimizeFeature());

		a.findViewById(R.id.ly_control).performClick();
		assertEquals(ShowTimeSetting.class.getName(), nextStarted().getComponent().getClassName());
		settings.setControlPanelShowTime(90);
		// The show time is changed behind the screen, so pause and resume make it read the value
		// again on resume and show 90 formatted.
		c.pause().resume();
		assertEquals(TimeFormater.formatIntervalSecond(90),
				((TextView) a.findViewById(R.id.text_time)).getText().toString());

		a.findViewById(R.id.ly_about).performClick();
		assertEquals(AboutDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
		a.findViewById(R.id.ly_help).performClick();
		assertEquals(HelpActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	private static void clickPreference(SettingPrefenence a, String key) {
		PreferenceScreen root = a.getPreferenceScreen();
		ListAdapter adapter = root.getRootAdapter();
		// Looks up the preference's index in the root adapter. List positions count header views
		// first, so the header count is added before the click. A key that is not found fails the
		// test.
		for (int i = 0; i < adapter.getCount(); i++) {
			Preference p = (Preference) adapter.getItem(i);
			if (key.equals(p.getKey())) {
				a.getListView().performItemClick(null, i + a.getListView().getHeaderViewsCount(), i);
				return;
			}
		}
		throw new AssertionError("no preference " + key);
	}

	@Test
	public void preferenceScreenOptimizeBoxesAreRadioAndSubtitlePersists() {
		Config.getInstance().setOptimizeFeature(Config.OPTIMIZE_ALL);
		SettingPrefenence a = start(SettingPrefenence.class);
		android.preference.CheckBoxPreference all = (android.preference.CheckBoxPreference) a.findPreference("all");
		android.preference.CheckBoxPreference hd = (android.preference.CheckBoxPreference) a.findPreference("hd");
		android.preference.CheckBoxPreference off = (android.preference.CheckBoxPreference) a.findPreference("Disable");
		// Starting from "all", each click leaves exactly one of the three boxes checked and stores
		// the matching mode.
		assertTrue(all.isChecked() && !hd.isChecked() && !off.isChecked());

		clickPreference(a, "Disable");
		assertTrue(!all.isChecked() && !hd.isChecked() && off.isChecked());
		assertEquals(Config.OPTIMIZE_DISABLE, Config.getInstance().getOptimizeFeature());
		// clicking the checked box keeps it the only checked one
		clickPreference(a, "Disable");
		assertTrue(off.isChecked());
		clickPreference(a, "hd");
		assertTrue(!all.isChecked() && hd.isChecked() && !off.isChecked());
		assertEquals(Config.OPTIMIZE_HD, Config.getInstance().getOptimizeFeature());

		// Subtitles are on by default, and one click on their preference turns the stored flag
		// off.
		assertTrue(settings.isShowSubtitle());
		clickPreference(a, SettingManager.KEY_SHOW_SUBTITLE);
		assertFalse(settings.isShowSubtitle());
	}

	@Test
	public void showTimeConfirmStoresAndBroadcastsCancelStoresNothing() {
		ShowTimeSetting a = start(ShowTimeSetting.class);
		SeekBar bar = a.findViewById(R.id.interval_choser);
		// The bar runs from 0 to 100; at 100 the label shows MAX_SHOW_TIME, and progress 50 is
		// stored as 150 on confirm.
		assertEquals(100, bar.getMax());
		bar.setProgress(100);
		assertEquals(TimeFormater.formatIntervalSecond(SettingManager.MAX_SHOW_TIME),
				((TextView) a.findViewById(R.id.interval_value)).getText().toString());
		bar.setProgress(50);
		a.findViewById(R.id.confirm).performClick();
		assertEquals(150, settings.getControlPanelShowTime());
		assertTrue(broadcastSent("intent.core.showtime.change"));
		assertTrue(a.isFinishing());

		ShowTimeSetting b = start(ShowTimeSetting.class);
		((SeekBar) b.findViewById(R.id.interval_choser)).setProgress(10);
		// Cancel finishes without writing, so the 150 from the confirmed screen stays.
		b.findViewById(R.id.cancel).performClick();
		assertEquals(150, settings.getControlPanelShowTime());
		assertTrue(b.isFinishing());
	}

	@Test
	public void screenLockShowsTimeoutAndConfirmWritesIt() throws Exception {
		// A screen-off timeout of -1 shows as "never" with the switch off.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);
		ScreenLockSetting a = start(ScreenLockSetting.class);
		assertEquals(app.getString(R.string.never),
				((TextView) a.findViewById(R.id.interval_value)).getText().toString());
		CheckBox box = a.findViewById(R.id.screen_lock_switcher);
		assertFalse(box.isChecked());
		// The switch must be turned on before the bar's 600 is written on confirm, together with
		// the interval-change broadcast.
		box.performClick();
		((SeekBar) a.findViewById(R.id.interval_choser)).setProgress(600);
		a.findViewById(R.id.confirm).performClick();
		assertEquals(600, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
		assertTrue(broadcastSent("intent.core.screen.lock.interval.change"));
		assertTrue(a.isFinishing());

		// A reopened screen shows the switch on and the bar at the stored 600. Turning the switch
		// off and confirming writes -1 back.
		ScreenLockSetting b = start(ScreenLockSetting.class);
		CheckBox box2 = b.findViewById(R.id.screen_lock_switcher);
		assertTrue(box2.isChecked());
		assertEquals(600, ((SeekBar) b.findViewById(R.id.interval_choser)).getProgress());
		box2.performClick();
		b.findViewById(R.id.confirm).performClick();
		assertEquals(-1, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));

		ScreenLockSetting c = start(ScreenLockSetting.class);
		c.findViewById(R.id.cancel).performClick();
		assertTrue(c.isFinishing());
	}

	@Test
	public void aboutLinksAndHelpButtonText() {
		AboutDialogActivity a = start(AboutDialogActivity.class);
		// The mail row starts a chooser around an intent addressed to the app's email string
		// resource, and the next row starts a view of an https page.
		a.findViewById(R.id.email).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { app.getString(R.string.email_address) },
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		a.findViewById(R.id.twitter).performClick();
		Intent web = nextStarted();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https", web.getData().getScheme());
		a.findViewById(R.id.ok).performClick();
		assertTrue(a.isFinishing());

		// On first start the help button reads "Done"; once saveNotFirstTimeStart has been stored
		// it reads "Back".
		HelpActivity first = start(HelpActivity.class);
		assertEquals("Done", ((TextView) first.findViewById(R.id.ok_text)).getText().toString());
		Config.getInstance().saveNotFirstTimeStart();
		HelpActivity later = start(HelpActivity.class);
		assertEquals("Back", ((TextView) later.findViewById(R.id.ok_text)).getText().toString());
		later.findViewById(R.id.ok).performClick();
		assertTrue(later.isFinishing());
	}

	private static Intent sharedIntent(Intent chooser) {
		// Unwraps the chooser and checks that the inner intent is a send, which is what both share
		// paths start.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send;
	}

	private boolean rateDialogShown() {
		Dialog d = ShadowDialog.getLatestDialog();
		// True only if the latest dialog is a showing alert dialog whose message is the rate text.
		return d instanceof AlertDialog && d.isShowing()
				&& app.getString(R.string.rate_msg).equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
	}

	@Test
	public void fileListShareRateAndQuit() {
		// Robolectric reports external storage as removed unless it is set to mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// launch count 1: no rate dialog, the count moves on
		FileListActivity a = start(FileListActivity.class);
		ShadowLooper.idleMainLooper();
		assertEquals(2, settings.getLaunchTimeCount());
		assertFalse(rateDialogShown());

		// share from the menu
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Dialog menu = ShadowDialog.getLatestDialog();
		menu.findViewById(R.id.file_menu_refresh).performClick();
		Intent send = sharedIntent(nextStarted());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("market://details?id=com.easy.video.player"));

		// Back: quit dialog; middle button shares, left button finishes
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		assertEquals(app.getString(R.string.quit_promote_btn_share),
				((TextView) quit.findViewById(R.id.quit_promote_middle_btn)).getText().toString());
		quit.findViewById(R.id.quit_promote_middle_btn).performClick();
		sharedIntent(nextStarted());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowDialog.getLatestDialog().findViewById(R.id.quit_promote_left_btn).performClick();
		assertTrue(a.isFinishing());

		// 5th launch count: the rate dialog; cancel counts on, OK stops it for good and rates
		settings.commitLaunchTimeCount(5);
		start(FileListActivity.class);
		assertTrue(rateDialogShown());
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(6, settings.getLaunchTimeCount());
		settings.commitLaunchTimeCount(10);
		start(FileListActivity.class);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(settings.hasPopupRateDialog());
		Intent market = nextStarted();
		// Other starts may be queued before the store view, so non-view intents are skipped.
		while (market != null && !Intent.ACTION_VIEW.equals(market.getAction())) {
			market = nextStarted();
		}
		// The store page is the details page for this app's own package name.
		assertEquals("market://details?id=" + app.getPackageName(), market.getData().toString());

		DeleteVideoDialogActivity d = start(DeleteVideoDialogActivity.class);
		// The delete dialog's layout holds the interval_choser view.
		assertNotNull(d.findViewById(R.id.interval_choser));
	}

	@Test
	public void batteryRecommendationNotificationOpensMarketOnce() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posts the recommendation under the fixed tag and id; its content intent opens
		// EasyBatteryRemmendActivity.
		EasyBatteryRecommendUtil.getInstatnce(app).recommendEasyBattery();
		Notification n = shadowOf(nm).getNotification(EasyBatteryRecommendUtil.NOTIFICATION_TAG,
				EasyBatteryRecommendUtil.NOTIFICATION_ID);
		assertNotNull(n);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(EasyBatteryRemmendActivity.class.getName(), open.getComponent().getClassName());

		// Opening the activity clears the need-to-recommend flag and starts a view of
		// RECOMMEND_URL.
		Robolectric.buildActivity(EasyBatteryRemmendActivity.class, open).setup();
		assertFalse(new EasyBatteryRecommendConfig(app).isNeedRecommend());
		assertEquals(EasyBatteryRemmendActivity.RECOMMEND_URL, nextStarted().getData().toString());

		// no market app: a toast instead
		shadowOf(app).checkActivities(true);
		Robolectric.buildActivity(EasyBatteryRemmendActivity.class, open).setup();
		assertEquals(app.getString(R.string.market_not_installed), ShadowToast.getTextOfLatestToast());

		nm.cancelAll();
		// The flag was cleared above, so a new recommendation posts nothing.
		EasyBatteryRecommendUtil.getInstatnce(app).recommendEasyBattery();
		assertEquals(0, shadowOf(nm).size());
		assertNull(shadowOf(nm).getNotification(EasyBatteryRecommendUtil.NOTIFICATION_TAG,
				EasyBatteryRecommendUtil.NOTIFICATION_ID));
	}
}
