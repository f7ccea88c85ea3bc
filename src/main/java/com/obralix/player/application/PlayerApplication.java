/*
 * An Application subclass that initializes the app's singletons once per process. It registers the
 * plug-in monitor on create and unregisters it on terminate. It also gives the crash-reporting
 * base class the report address and the strings and icon for its email and dialog.
 */
package com.obralix.player.application;

import android.os.Bundle;

import com.easy.video.player.R;
import com.obralix.player.ads.PSSCenter;
import com.obralix.player.plugin.PlugInManager;
import com.obralix.player.plugin.PlugInMonitor;
import com.obralix.player.utils.Log;
import com.task.killer.database.DataManager;
import com.task.killer.database.DataProvider;
import com.task.killer.manage.SystemManager;

import mobi.rentanix.util.CrashReporter.BaseActivity;
import mobi.rentanix.util.CrashReporter.CrashReportingApplication;

public class PlayerApplication extends CrashReportingApplication {

	private static final String TAG = PlayerApplication.class.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
		// Logging is set up before the first Log call below.
		Log.init(this, false);
		Log.v(TAG, "onCreate");

		// Config must be ready before anything calls Config.getInstance, including the static
		// library loader in VideoCore.
		Config.init(this);
		DataProvider.init(this);// TaskKiller
		DataManager.init(this);// TaskKiller
		SystemManager.init(this);// TaskKiller
		PlugInManager.init(this);
		PlugInMonitor.register(this);
		
        PSSCenter.onAppCreate(this);
	}

	@Override
	public void onTerminate() {
		// This undoes the register call in onCreate. Android calls onTerminate only in emulated
		// environments, not on production devices.
		PlugInMonitor.unregister(this);
		super.onTerminate();
	}

	@Override
	public String getReportEmail() {
		return getString(R.string.report_email);
	}

	@Override
	public Bundle getCrashResources() {
		// The keys are fixed strings that the crash-reporting base class reads back.
		Bundle b = new Bundle();
		// The subject
		b.putString("RES_EMAIL_SUBJECT", getString(R.string.crash_report_email_subject,
				BaseActivity.getAppName(this, getPackageName()),
				"v" + BaseActivity.getVersionName(this)));
		// The message
		b.putString("RES_EMAIL_TEXT", getString(R.string.crash_report_email_text));
		// The dialog
		b.putString("RES_DIALOG_TITLE", getString(R.string.crash_report_dialog_title));
		b.putString("RES_DIALOG_TEXT", getString(R.string.crash_report_dialog_text));
		// The buttons text
		b.putString("RES_BUTTON_REPORT", getString(R.string.crash_report_btn_report));
		b.putString("RES_BUTTON_CANCEL", getString(R.string.crash_report_btn_exit));
		// The restart button gets an empty label.
		b.putString("RES_BUTTON_RESTART", "");
		// The icon
		b.putInt("RES_DIALOG_ICON", R.drawable.icon);
		return b;
	}

}
