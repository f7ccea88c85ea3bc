package org.mortbay.ijetty.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.WebAppContext;
import org.mortbay.ijetty.util.FileUtil;

import com.obralix.player.utils.Log;

/**
 * Runs a Jetty server on port 8080 serving the installed console web app under /console; the
 * caller starts it only once the web app is installed. A start while the server runs does nothing;
 * destroying the service stops the server.
 */
public class IJettyService extends Service {

	private static final String TAG = IJettyService.class.getSimpleName();
	public static final int PORT = 8080;
	public static final String CONTEXT_PATH = "/console";

	private Server server;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (server == null) {
			startJetty();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stopJetty();
		super.onDestroy();
	}

	private void startJetty() {
		Server jetty = new Server(PORT);
		WebAppContext context = new WebAppContext(FileUtil.getWebApp().getPath(), CONTEXT_PATH);
		jetty.setHandler(context);
		try {
			jetty.start();
			server = jetty;
			Log.i(TAG, "jetty started on port " + PORT);
		} catch (Exception e) {
			Log.e(TAG, "jetty failed to start: " + e);
			try {
				jetty.stop();
			} catch (Exception ignored) {
			}
			stopSelf();
		}
	}

	private void stopJetty() {
		if (server == null) {
			return;
		}
		try {
			server.stop();
		} catch (Exception e) {
			Log.e(TAG, "jetty failed to stop: " + e);
		}
		server = null;
	}
}
