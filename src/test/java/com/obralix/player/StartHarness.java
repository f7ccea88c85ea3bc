package com.obralix.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.content.Intent;

import com.easy.video.player.R;
import com.obralix.player.activities.FileListActivity;
import com.obralix.player.activities.HelpActivity;
import com.obralix.player.activities.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Start harness (not part of the test run): starts the app in Robolectric as the launcher does,
 * follows splash, help on first start, file list and its scan, and writes a PNG of each screen to
 * <build dir>/screens. With -Dvideos=FOLDER the videos of that folder are copied into external
 * storage first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHarness {

	private final File screens = new File(new File(System.getProperty("java.library.path")).getParentFile(), "screens");

	@Test
	public void start() throws Exception {
		// as on a device with storage; Robolectric reports it removed by default
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String videos = System.getProperty("videos");
		if (videos != null && !videos.isEmpty()) {
			File[] files = new File(videos).listFiles();
			for (File f : files == null ? new File[0] : files) {
				if (f.isFile()) {
					Files.copy(f.toPath(), new File(Environment.getExternalStorageDirectory(), f.getName()).toPath(),
							StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		screens.mkdirs();

		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
		shot(splash.get(), "1-splash");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		Intent next = shadowOf(splash.get()).getNextStartedActivity();
		if (next.getComponent().getClassName().equals(HelpActivity.class.getName())) {
			HelpActivity help = Robolectric.buildActivity(HelpActivity.class, next).setup().get();
			shot(help, "2-help");
			help.findViewById(R.id.ok).performClick();
			shadowOf(splash.get()).receiveResult(next, Activity.RESULT_OK, null);
			next = shadowOf(splash.get()).getNextStartedActivity();
		}
		FileListActivity list = Robolectric.buildActivity(FileListActivity.class, next).setup().get();
		// the first start scans on a background thread; its results come back on the main thread
		for (int i = 0; i < 600 && list.barLoading.getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		shadowOf(Looper.getMainLooper()).idle();
		shot(list, "3-filelist");
	}

	private void shot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File(screens, name + ".png");
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("screen: " + out);
	}
}
