/*
 * Keeps one receiver per registered context in one static map and one warning dialog per context
 * in another. A mount event dismisses and forgets that context's warning. Every other media event
 * in the filter shows the warning, unless one is already showing. unregister unregisters the
 * receiver and drops both map entries for the context.
 */
package com.obralix.player.utils;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.easy.video.player.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Watches the external storage: while a context is registered, losing the storage shows the
 * no-SD-card warning and getting it back closes that warning.
 */
public class MediaListener {

	private static final String TAG = MediaListener.class.getSimpleName();

	/**
	 * Keyed by context, so each map holds its contexts until unregister removes them.
	 */
	private static final Map<Context, BroadcastReceiver> sReceivers = new HashMap<Context, BroadcastReceiver>();
	private static final Map<Context, AlertDialog> sWarnings = new HashMap<Context, AlertDialog>();

	public static void register(final Context context) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				Log.d(TAG, "media event " + intent.getAction());
				// Every other action in the filter (unmounted, removed, bad removal or eject)
				// means the storage is gone.
				if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
					AlertDialog warning = sWarnings.remove(context);
					if (warning != null) {
						warning.dismiss();
					}
				} else {
					showNoSdcardWarning(context);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry the storage path as a file: URI, so without this scheme the
		// filter would match none of them.
		filter.addDataScheme("file");
		context.registerReceiver(receiver, filter);
		sReceivers.put(context, receiver);
	}

	public static void unregister(Context context) {
		BroadcastReceiver receiver = sReceivers.remove(context);
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
		// The warning is only forgotten here, not dismissed.
		sWarnings.remove(context);
	}

	public static boolean isSDCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void showNoSdcardWarning(Context context) {
		AlertDialog warning = sWarnings.get(context);
		// A dialog closed with its button stays in the map but is no longer showing, so a new one
		// replaces it.
		if (warning != null && warning.isShowing()) {
			return;
		}
		sWarnings.put(context, new AlertDialog.Builder(context).setTitle(R.string.warning)
				.setMessage(R.string.no_sdcard_warning).setPositiveButton(R.string.no_sdcard_confirm, null).show());
	}
}
