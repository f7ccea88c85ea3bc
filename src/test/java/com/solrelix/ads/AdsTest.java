/*
 * Checks PreferencesHelper in three areas: which shared preferences file each key is stored in,
 * that saveFile writes a PNG into myalbum under /sdcard, and that getIcon decodes an image from a
 * URL or returns null. A local HttpServer on a free port stands in for the icon host, and the test
 * removes every file and folder it created.
 */
package com.solrelix.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * A 3x2 single-colour bitmap, small enough to check its size and pixel after a round trip.
	 */
	private static Bitmap bitmap(int color) {
		Bitmap bm = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		return bm;
	}

	@Test
	public void preferencesFiles() {
		Context ctx = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the raw getSharedPreferences reads below see the values.
		PreferencesHelper.getPreferences(ctx).edit().putString(PreferencesHelper.KEY_CLIENT_GUID, "g1").commit();
		PreferencesHelper.getPreferences(ctx, PreferencesHelper.UPDATE_PREF_FILE).edit()
				.putString(PreferencesHelper.KEY_UPDATESERVICE_KEY, "u1").commit();

		// The default file is "localConfig" and the update file is "update_service_config". The
		// last assertion shows that a key written to one file does not appear in the other.
		assertEquals("g1", ctx.getSharedPreferences("localConfig", 0).getString("client_guid", null));
		assertEquals("u1", ctx.getSharedPreferences("update_service_config", 0).getString("update_key", null));
		assertFalse(PreferencesHelper.getPreferences(ctx).contains(PreferencesHelper.KEY_UPDATESERVICE_KEY));
	}

	@Test
	public void saveFileWritesPngUnderMyalbum() throws Exception {
		File sdcard = new File("/sdcard");
		// mkdirs returns true only if it created /sdcard, and hadDir records whether myalbum
		// already existed, so the finally block deletes only what this test made.
		boolean madeSdcard = sdcard.mkdirs();
		File dir = new File(sdcard, "myalbum");
		boolean hadDir = dir.exists();
		File f = new File(dir, "libs_test.png");
		try {
			PreferencesHelper.saveFile(RuntimeEnvironment.getApplication(), bitmap(Color.RED), "libs_test.png");
			byte[] data = Files.readAllBytes(f.toPath());
			// These are the first four bytes of the PNG signature.
			assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(data, 4));
			Bitmap back = BitmapFactory.decodeByteArray(data, 0, data.length);
			assertEquals(3, back.getWidth());
			// PNG is lossless, so the red pixel decodes back exactly.
			assertEquals(Color.RED, back.getPixel(1, 1));
		} finally {
			f.delete();
			if (!hadDir) {
				dir.delete();
			}
			if (madeSdcard) {
				sdcard.delete();
			}
		}
	}

	@Test
	public void getIconDownloadsImageOrNull() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system choose a free port, which is read back to build the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// Only /icon.png gets image bytes. Other paths get plain text, and /missing also gets
			// status 404.
			byte[] body = ex.getRequestURI().getPath().equals("/icon.png") ? png.toByteArray() : "text".getBytes();
			int code = ex.getRequestURI().getPath().equals("/missing") ? 404 : 200;
			ex.sendResponseHeaders(code, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			Bitmap icon = PreferencesHelper.getIcon(base + "/icon.png");
			assertEquals(3, icon.getWidth());
			assertEquals(2, icon.getHeight());
			assertEquals(Color.BLUE, icon.getPixel(0, 0));

			// getIcon returns null for a 404, for a body that is not an image, for a URL without a
			// scheme, and for null.
			assertNull(PreferencesHelper.getIcon(base + "/missing"));
			assertNull(PreferencesHelper.getIcon(base + "/page.txt"));
			assertNull(PreferencesHelper.getIcon("no-scheme"));
			assertNull(PreferencesHelper.getIcon(null));
		} finally {
			server.stop(0);
		}
	}
}
