package com.obralix.player.tmp;

import static org.robolectric.Shadows.shadowOf;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.obralix.player.LibraryTest;
import com.obralix.player.activities.FileListActivity;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibShotTmpTest extends LibraryTest {
	static void shot(android.app.Activity a, String name) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		View v = a.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
		Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("/tmp/lib-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
	}
	@Test
	public void shots() throws Exception {
		FileListActivity a = Robolectric.buildActivity(FileListActivity.class).setup().get();
		for (int i = 0; i < 100; i++) { Thread.sleep(30); shadowOf(Looper.getMainLooper()).idle(); }
		shot(a, "list");
		a.btnFour.performClick();
		shot(a, "grid");
		a.btnFour.performClick();
		a.lstContent.getChildAt(0).performLongClick();
		shot(a, "quick");
	}
}
