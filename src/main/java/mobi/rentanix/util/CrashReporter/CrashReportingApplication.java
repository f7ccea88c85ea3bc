/*
 * Installs itself as the default uncaught exception handler in onCreate. On a crash it turns the
 * stack trace into text and starts ReportActivity in a new, cleared task, passing the subclass's
 * resource bundle plus the trace; it then kills its own process. ReportActivity takes everything
 * it shows from those intent extras. Its report button opens an email chooser addressed to
 * getReportEmail, with the email text followed by the trace.
 */
package mobi.rentanix.util.CrashReporter;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Application that catches uncaught exceptions and shows a dialog offering to send a crash report
 * by email. Subclasses give the address and the texts: the bundle of getCrashResources holds
 * RES_EMAIL_SUBJECT, RES_EMAIL_TEXT, RES_DIALOG_TITLE, RES_DIALOG_TEXT, RES_DIALOG_ICON,
 * RES_BUTTON_REPORT, RES_BUTTON_CANCEL and RES_BUTTON_RESTART (no restart button when empty).
 */
public abstract class CrashReportingApplication extends Application implements
		Thread.UncaughtExceptionHandler {

	private static final String EXTRA_STACK_TRACE = "stack_trace";

	public abstract String getReportEmail();

	public abstract Bundle getCrashResources();

	@Override
	public void onCreate() {
		super.onCreate();
		// Replaces any handler set before, so uncaught exceptions on every thread end here; the
		// previous handler is neither kept nor called.
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter trace = new StringWriter();
		ex.printStackTrace(new PrintWriter(trace));
		Intent intent = new Intent(this, ReportActivity.class);
		// The subclass's keys become top-level extras, which ReportActivity reads by the same
		// names; the trace goes in afterwards, so it overwrites any bundle key named stack_trace.
		intent.putExtras(getCrashResources());
		intent.putExtra(EXTRA_STACK_TRACE, trace.toString());
		// NEW_TASK is required because an Application is not an activity, and CLEAR_TASK with it
		// drops the crashed activities from that task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		// Ends the crashed process right after the start request is sent.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Shows the report dialog in a fresh task of the crashed process.
	 */
	public static class ReportActivity extends BaseActivity {

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			final Bundle res = getIntent().getExtras();
			// Not cancelable, so the dialog closes only through one of its buttons, and each
			// button finishes the activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(res.getString("RES_DIALOG_TITLE"))
					.setMessage(res.getString("RES_DIALOG_TEXT"))
					.setIcon(res.getInt("RES_DIALOG_ICON"))
					.setCancelable(false)
					.setPositiveButton(res.getString("RES_BUTTON_REPORT"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									sendReport(res);
									finish();
								}
							})
					.setNegativeButton(res.getString("RES_BUTTON_CANCEL"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
								}
							});
			// An empty or absent restart text leaves out the neutral button.
			if (!TextUtils.isEmpty(res.getString("RES_BUTTON_RESTART"))) {
				builder.setNeutralButton(res.getString("RES_BUTTON_RESTART"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switchToAppLauncher(ReportActivity.this, getPackageName());
								finish();
							}
						});
			}
			builder.show();
		}

		private void sendReport(Bundle res) {
			String email = ((CrashReportingApplication) getApplication()).getReportEmail();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("message/rfc822");
			// EXTRA_EMAIL takes an array of recipients, here a single one.
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { email });
			intent.putExtra(Intent.EXTRA_SUBJECT, res.getString("RES_EMAIL_SUBJECT"));
			// The trace is appended with no separator, so any gap has to be at the end of
			// RES_EMAIL_TEXT.
			intent.putExtra(Intent.EXTRA_TEXT, res.getString("RES_EMAIL_TEXT")
					+ res.getString(EXTRA_STACK_TRACE));
			// message/rfc822 offers the chooser apps that handle mail; its title reuses the report
			// button text.
			startActivity(Intent.createChooser(intent, res.getString("RES_BUTTON_REPORT")));
		}
	}
}
