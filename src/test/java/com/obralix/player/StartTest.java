/*
 * Drives the app's startup flow under Robolectric, along with a few text helpers. Each splash test
 * builds WelcomeActivity, resumes it and advances the main looper 1.2 s so its delayed routing
 * runs, then reads the next started activity to see where the splash went. Some tests overwrite
 * Build.SUPPORTED_ABIS, and restoreAbis puts the captured value back after every test. One test
 * feeds an exception to the default uncaught handler to reach the crash report screen and follow
 * it to the outgoing email.
 */
package com.obralix.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import com.easy.video.player.R;
import com.obralix.player.activities.FileListActivity;
import com.obralix.player.activities.HelpActivity;
import com.obralix.player.activities.WelcomeActivity;
import com.obralix.player.application.Config;
import com.obralix.player.utils.StringUtil;
import com.obralix.player.utils.TimeFormater;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import mobi.rentanix.util.CrashReporter.CrashReportingApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * The Application Robolectric created for this test; its package manager, broadcasts and
	 * started activities are what the tests inspect.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Captured when the test instance is built, before any test body replaces it, so restoreAbis
	 * can put it back; static fields outlive a single test, so later tests would otherwise see the
	 * fake ABI list.
	 */
	private final String[] abis = Build.SUPPORTED_ABIS;

	@After
	public void restoreAbis() {
		// Reflection is needed because SUPPORTED_ABIS is a static final field of Build.
		ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
	}

	/**
	 * Returns null when the splash started nothing, which the dialog test relies on to detect that
	 * routing was blocked.
	 */
	private Intent splashRoutes(ActivityController<WelcomeActivity> splash) {
		splash.create().start().resume();
		// The idle time has to pass the splash's scheduled delay; every splash test depends on
		// 1200 ms of looper time being enough.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		return shadowOf(splash.get()).getNextStartedActivity();
	}

	/**
	 * A first launch goes to HelpActivity, and the help result sends the splash on to
	 * FileListActivity and finishes it. After saveNotFirstTimeStart, a new splash skips Help.
	 */
	@Test
	public void firstStartGoesThroughHelpThenFileListAndLaterStraightToFileList() {
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class);
		Intent help = splashRoutes(splash);
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

		HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
		// On this first-start path the help screen's button reads "Done".
		assertEquals("Done", ((TextView) helpActivity.findViewById(R.id.ok_text)).getText().toString());
		helpActivity.findViewById(R.id.ok).performClick();
		assertTrue(helpActivity.isFinishing());

		// Even a cancelled result with no data moves the splash on to FileListActivity.
		shadowOf(splash.get()).receiveResult(help, Activity.RESULT_CANCELED, null);
		Intent main = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals(FileListActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(splash.get().isFinishing());

		// Marks the start as not the first in Config, so the next splash routes straight to the
		// file list.
		Config.getInstance().saveNotFirstTimeStart();
		Intent second = splashRoutes(Robolectric.buildActivity(WelcomeActivity.class));
		assertEquals(FileListActivity.class.getName(), second.getComponent().getClassName());

		// Back during the splash: nothing opens after it
		ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The splash is destroyed before its delay elapses, so idling afterwards must not start
		// anything.
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	@Test
	public void withoutArmV7NorPluginTheNeonDialogBlocksAndItsButtonFinishes() {
		// With only x86_64 listed and no plugin package installed, the splash shows a blocking
		// dialog instead of routing, so splashRoutes returns null.
		ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] { "x86_64" });
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class);
		assertEquals(null, splashRoutes(splash));

		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The positive button finishes the splash and opens the market details URI for the plugin
		// package.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.get().isFinishing());
		Intent market = shadowOf(splash.get()).getNextStartedActivity();
		assertEquals("market://details?id=" + WelcomeActivity.PLUGINS_PACKAGE_NAME,
				market.getData().toString());
	}

	@Test
	public void installedCodecPluginLibraryIsCopiedAndLetsTheSplashProceed() throws Exception {
		// An armeabi-only ABI list makes the splash need the ARM5 library. The test installs a
		// fake plugin whose nativeLibraryDir holds a 4-byte file named ARM5_LIB_FILENAME.
		ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[] { "armeabi" });
		File libDir = new File(app.getCacheDir(), "plugin-lib");
		libDir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(libDir, Config.ARM5_LIB_FILENAME))) {
			out.write(new byte[] { 0x7f, 'E', 'L', 'F' });
		}
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = WelcomeActivity.PLUGINS_PACKAGE_NAME;
		plugin.applicationInfo = new android.content.pm.ApplicationInfo();
		plugin.applicationInfo.packageName = plugin.packageName;
		plugin.applicationInfo.nativeLibraryDir = libDir.getAbsolutePath();
		shadowOf(app.getPackageManager()).installPackage(plugin);

		File arm5 = new File(Config.getInstance().getArm5LibraryPath());
		assertFalse(arm5.exists());
		// The package-added broadcast for the plugin triggers the copy. After idling, the
		// destination length of 4 matches the bytes written into the plugin's library.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
				Uri.parse("package:" + WelcomeActivity.PLUGINS_PACKAGE_NAME)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, arm5.length());

		// Help comes next because TestPlayerApplication resets Config for each test, so this is
		// again a first start.
		Intent next = splashRoutes(Robolectric.buildActivity(WelcomeActivity.class));
		assertEquals(HelpActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void uncaughtExceptionShowsReportDialogWhoseReportButtonSendsTheEmail() {
		// The handler is called directly on the current thread rather than by throwing, so the
		// test keeps running. The handler starts ReportActivity through the application.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("boom"));
		Intent report = shadowOf(app).getNextStartedActivity();
		assertEquals(CrashReportingApplication.ReportActivity.class.getName(),
				report.getComponent().getClassName());

		ActivityController<CrashReportingApplication.ReportActivity> controller = Robolectric.buildActivity(
				CrashReportingApplication.ReportActivity.class, report).setup();
		Activity activity = controller.get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.crash_report_dialog_text),
				shadowOf(dialog).getMessage().toString());
		// The neutral button is present but hidden, leaving only the report choice.
		assertEquals(android.view.View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// The activity the report button starts carries the email intent as its EXTRA_INTENT; the
		// message body holds the exception's class and message.
		Intent email = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(app.getString(R.string.report_email), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith("crash report"));
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: boom"));
		assertTrue(activity.isFinishing());

		// closing itself through removeThisInstance, then destroyed, which removes it again
		controller.get().removeThisInstance();
		// The test passes only if this second removal during destroy does not throw.
		controller.pause().stop().destroy();
	}

	/**
	 * Intervals under a minute show seconds only, and whole minutes drop the seconds part. Display
	 * time is mm:ss below an hour and h:mm:ss from an hour on: 3725 s is 1 h 2 min 5 s, giving
	 * "1:02:05".
	 */
	@Test
	public void timeAndSizeTextsFollowTheRulesOfTheScreens() {
		assertEquals("45 s", TimeFormater.formatIntervalSecond(45));
		assertEquals("1 min", TimeFormater.formatIntervalSecond(60));
		assertEquals("1 min 30 s", TimeFormater.formatIntervalSecond(90));
		assertEquals("00:00", TimeFormater.getDisplayTimeAtSecond(0));
		assertEquals("59:59", TimeFormater.getDisplayTimeAtSecond(3599));
		assertEquals("1:02:05", TimeFormater.getDisplayTimeAtSecond(3725));

		// the grid cells show sizes in MB
		assertEquals("5.00MB", StringUtil.formatFileSize2(5 * 1024 * 1024));
		// Only the relative length is fixed here: 50 MB has two integer digits against one for 9
		// MB.
		assertTrue(StringUtil.formatFileSize2(50L * 1024 * 1024).length()
				> StringUtil.formatFileSize2(9L * 1024 * 1024).length());
		// isLetter is false for a leading digit and for the empty string.
		assertTrue(StringUtil.isLetter("movie"));
		assertFalse(StringUtil.isLetter("1movie"));
		assertFalse(StringUtil.isLetter(""));
	}
}
