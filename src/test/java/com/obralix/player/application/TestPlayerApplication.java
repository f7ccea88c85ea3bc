package com.obralix.player.application;

import com.obralix.player.database.VideoDatabaseManger;
import com.obralix.player.plugin.PlugInMonitor;
import com.obralix.player.scanner.VideoScanner;
import com.obralix.player.utils.ImageManager;
import com.task.killer.manage.SystemManager;

import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric uses this class (Test + the manifest's application class) for every test. A test gets
 * a new Application while static fields live on, so the process-wide singletons are dropped first
 * and PlayerApplication.onCreate sets them up for this test's Application, as on a fresh start.
 */
public class TestPlayerApplication extends PlayerApplication {

	@Override
	public void onCreate() {
		for (Class<?> c : new Class<?>[] { Config.class, VideoDatabaseManger.class, VideoScanner.class,
				ImageManager.class, SystemManager.class }) {
			ReflectionHelpers.setStaticField(c, "sInstance", null);
		}
		ReflectionHelpers.setStaticField(PlugInMonitor.class, "sReceiver", null);
		super.onCreate();
	}
}
