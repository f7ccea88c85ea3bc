package org.mortbay.ijetty;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.widget.TextView;

import com.easy.video.player.R;
import com.obralix.player.activities.FileListActivity;
import com.obralix.player.view.ShowIpDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mortbay.ijetty.service.IJettyService;
import org.mortbay.ijetty.util.FileUtil;
import org.mortbay.ijetty.util.JettyUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {

	private static final String OK = "{\"success\":\"true\"}";
	private static final String ERROR = "{\"error\":\"Sorry,the operation failed.\"}";

	private final Application app = RuntimeEnvironment.getApplication();
	private final File sdcard = new File("/sdcard");
	private boolean madeSdcard;
	private String sub;
	private File dir;
	private ServiceController<IJettyService> service;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		madeSdcard = !sdcard.exists() && sdcard.mkdirs();
		sub = "/console-test-" + System.nanoTime();
		dir = new File(sdcard, sub.substring(1));
		assertTrue(dir.mkdirs());
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.destroy(); // releases port 8080
		}
		FileUtil.delete(dir);
		if (madeSdcard) {
			sdcard.delete();
		}
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void resumeSetsUpAndInstallsConsoleAndButtonReinstallsThenStartsService() throws Exception {
		ActivityController<FileListActivity> controller = Robolectric.buildActivity(FileListActivity.class).setup();
		FileListActivity activity = controller.get();
		waitFor(() -> !JettyUtil.isUpdateNeeded(app));
		assertTrue(new File(FileUtil.getJettyDir(), "webapps").isDirectory());

		controller.pause().resume();
		waitFor(() -> FileUtil.getWebApp() != null && new File(FileUtil.getWebApp(), "WEB-INF/web.xml").isFile()
				&& new File(FileUtil.getWebApp(), "index.html").isFile());
		File webApp = FileUtil.getWebApp();
		File stale = new File(webApp, "stale.html");
		Files.write(stale.toPath(), new byte[] { 1 });

		// the first press reinstalls the bundled console over the old one
		activity.findViewById(R.id.btnFIve).performClick();
		waitFor(() -> !stale.exists() && new File(webApp, "index.html").isFile());
		assertNull(shadowOf(app).getNextStartedService());

		activity.findViewById(R.id.btnFIve).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(IJettyService.class.getName(), started.getComponent().getClassName());
		Intent dialog = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowIpDialog.class.getName(), dialog.getComponent().getClassName());
	}

	@Test
	public void ipDialogShowsConsoleAddressAndStopEndsService() throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] { 10, 1, 2, 3 }));
		shadowOf(wifi).setConnectionInfo(info);

		ShowIpDialog dialog = Robolectric.buildActivity(ShowIpDialog.class).setup().get();
		String shown = ((TextView) dialog.findViewById(R.id.ip_text)).getText().toString();
		assertTrue(shown, shown.contains("http://10.1.2.3:8080/console/"));

		dialog.findViewById(R.id.stop_wifi_service).performClick();
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertEquals(IJettyService.class.getName(), stopped.getComponent().getClassName());
		assertTrue(dialog.isFinishing());
	}

	// ---- the deployed console over HTTP ----

	private void startConsole() throws IOException {
		// as FileListActivity does: folders, then the console out of R.raw.console
		FileUtil.createJettyFile("EasyVideoPlayer");
		FileUtil.delete(FileUtil.getJettyDir());
		FileUtil.createJettyStruct(app);
		FileUtil.extract(app.getResources().openRawResource(R.raw.console));
		service = Robolectric.buildService(IJettyService.class).create().startCommand(0, 1);
	}

	private HttpURLConnection open(String method, String query, String type, byte[] body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + IJettyService.PORT + "/console/" + query)
				.openConnection();
		c.setRequestMethod(method);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body);
			}
		}
		return c;
	}

	private static byte[] read(HttpURLConnection c) throws IOException {
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}

	/** One action of the servlet, with currentpath set to this test's folder. */
	private String call(int action, String params) throws Exception {
		return call("GET", action, sub, params, null, null);
	}

	private String call(String method, int action, String path, String params, String type, byte[] body)
			throws IOException {
		String query = "sdcard?action=" + action + "&currentpath=" + enc(path) + params;
		return new String(read(open(method, query, type, body)), StandardCharsets.UTF_8).trim();
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static String targets(String... names) throws Exception {
		return "&target=" + enc(new JSONObject().put("files", new JSONArray(names)).toString());
	}

	private File file(String name, String content) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	private static String text(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void serviceServesIndexAndRoutesToServletThroughDeployedConsole() throws Exception {
		startConsole();
		String index = new String(read(open("GET", "", null, null)), StandardCharsets.UTF_8);
		assertTrue(index.contains("sdcard?action="));
		file("v.mp4", "v");
		// no action parameter lists the folder
		String listing = new String(read(open("GET", "sdcard?currentpath=" + enc(sub), null, null)),
				StandardCharsets.UTF_8);
		assertEquals("v.mp4", new JSONObject(listing).getJSONArray("files").getJSONObject(0).getString("name"));
	}

	@Test
	public void listNewDirAndDownload() throws Exception {
		startConsole();
		file("a.mp4", "movie");
		file("notes.txt", "text");
		file("sub/x.avi", "x");

		JSONObject listing = new JSONObject(call(1, ""));
		assertEquals("sub", listing.getJSONArray("directories").getJSONObject(0).getString("name"));
		JSONArray files = listing.getJSONArray("files");
		assertEquals(1, files.length());
		assertEquals("a.mp4", files.getJSONObject(0).getString("name"));
		assertEquals(5, files.getJSONObject(0).getLong("size"));

		assertEquals(OK, call(8, "&directoryname=made"));
		assertTrue(new File(dir, "made").isDirectory());
		assertEquals(ERROR, call(8, "&directoryname=made"));

		HttpURLConnection c = open("GET", "sdcard?action=7&currentpath=" + enc(sub) + targets("a.mp4"), null, null);
		assertEquals("movie", new String(read(c), StandardCharsets.UTF_8));
		assertEquals("filename=a.mp4", c.getHeaderField("Content-Disposition"));
	}

	@Test
	public void uploadMultipartAndRawRefusingExistingNames() throws Exception {
		startConsole();
		byte[] data = "first line\r\nsecond\r\n\u0001end".getBytes(StandardCharsets.ISO_8859_1);
		String head = "--XyZ\r\nContent-Disposition: form-data; name=\"uploadfile\"; filename=\"C:\\v\\clip.mp4\"\r\n"
				+ "Content-Type: video/mp4\r\n\r\n";
		ByteArrayOutputStream form = new ByteArrayOutputStream();
		form.write(head.getBytes(StandardCharsets.ISO_8859_1));
		form.write(data);
		form.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.ISO_8859_1));
		String multipart = "multipart/form-data; boundary=XyZ";
		assertEquals(OK, call("POST", 9, sub, "", multipart, form.toByteArray()));
		assertArrayEquals(data, Files.readAllBytes(new File(dir, "clip.mp4").toPath()));
		assertEquals(ERROR, call("POST", 9, sub, "", multipart, form.toByteArray()));
		// a 1,023-byte body: its CR ends one 1,024-byte piece and the LF comes alone in the next
		byte[] piece = new byte[1023];
		Arrays.fill(piece, (byte) 'x');
		form.reset();
		form.write(head.replace("clip", "long").getBytes(StandardCharsets.ISO_8859_1));
		form.write(piece);
		form.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(OK, call("POST", 9, sub, "", multipart, form.toByteArray()));
		assertArrayEquals(piece, Files.readAllBytes(new File(dir, "long.mp4").toPath()));

		byte[] raw = { 0, 1, 2, 3, (byte) 0xff };
		String octets = "application/octet-stream";
		assertEquals(OK, call("POST", 9, sub, "&uploadfile=raw.mp4", octets, raw));
		assertArrayEquals(raw, Files.readAllBytes(new File(dir, "raw.mp4").toPath()));
		assertEquals(ERROR, call("POST", 9, sub, "&uploadfile=raw.mp4", octets, new byte[] { 9 }));
		assertArrayEquals(raw, Files.readAllBytes(new File(dir, "raw.mp4").toPath()));
	}

	@Test
	public void renameCopyAndMoveWithAndWithoutOverwrite() throws Exception {
		startConsole();
		file("a.txt", "A");
		file("f/x.txt", "X");
		assertEquals(OK, call(3, targets("a.txt") + "&newname=b.txt"));
		assertFalse(new File(dir, "a.txt").exists());

		File copied = file("copy/b.txt", "old");
		assertEquals(OK, call(4, targets("b.txt", "f") + "&newpath=" + enc(sub + "/copy")));
		assertEquals("old", text(copied));
		assertEquals("X", text(new File(dir, "copy/f/x.txt")));
		assertEquals(OK, call(4, targets("b.txt") + "&newpath=" + enc(sub + "/copy") + "&overwrite=true"));
		assertEquals("A", text(copied));
		assertTrue(new File(dir, "b.txt").exists());

		File moved = file("moved/b.txt", "old");
		assertEquals(OK, call(6, targets("b.txt") + "&newpath=" + enc(sub + "/moved")));
		assertEquals("old", text(moved));
		assertTrue(new File(dir, "b.txt").exists());
		assertEquals(OK, call(6, targets("b.txt", "f") + "&newpath=" + enc(sub + "/moved") + "&overwrite=true"));
		assertEquals("A", text(moved));
		assertEquals("X", text(new File(dir, "moved/f/x.txt")));
		assertFalse(new File(dir, "b.txt").exists());
		assertFalse(new File(dir, "f").exists());
	}

	@Test
	public void zipThenUnzipZipAndRar() throws Exception {
		startConsole();
		file("p.txt", "P");
		file("q/r.txt", "R");
		assertEquals(OK, call(5, targets("p.txt", "q") + "&zipname=out.zip"));
		assertEquals(ERROR, call(5, targets("p.txt") + "&zipname=out.zip"));
		assertEquals(OK, call(10, targets("out.zip") + "&path=" + enc(sub + "/unz")));
		assertEquals("P", text(new File(dir, "unz/p.txt")));
		assertEquals("R", text(new File(dir, "unz/q/r.txt")));

		Files.write(new File(dir, "t.rar").toPath(), rar("hello.txt", "hi from rar".getBytes(StandardCharsets.UTF_8)));
		assertEquals(OK, call(10, targets("t.rar") + "&path=" + enc(sub + "/unr")));
		assertEquals("hi from rar", text(new File(dir, "unr/hello.txt")));
	}

	@Test
	public void deleteAndErrorsForPathsOutsideRootAndMissingParameters() throws Exception {
		startConsole();
		file("d.txt", "D");
		file("e/f.txt", "F");
		assertEquals(OK, call(2, targets("d.txt", "e")));
		assertEquals(0, dir.list().length);

		assertEquals(ERROR, call("GET", 7, "/..", targets("etc/hostname"), null, null));
		assertEquals(ERROR, call(8, ""));
		assertEquals(ERROR, call("GET", 2, "", targets("d.txt"), null, null));
	}

	/** A RAR 4 archive holding one stored (uncompressed) file. */
	private static byte[] rar(String name, byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { 0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00 });
		block(out, 0x73, 0, new byte[6]);
		CRC32 crc = new CRC32();
		crc.update(data);
		byte[] n = name.getBytes(StandardCharsets.US_ASCII);
		ByteBuffer file = ByteBuffer.allocate(25 + n.length).order(ByteOrder.LITTLE_ENDIAN);
		file.putInt(data.length).putInt(data.length).put((byte) 0).putInt((int) crc.getValue())
				.putInt((40 << 25) | (1 << 21) | (1 << 16)).put((byte) 29).put((byte) 0x30)
				.putShort((short) n.length).putInt(0x20).put(n);
		block(out, 0x74, 0x8000, file.array());
		out.write(data);
		block(out, 0x7b, 0x4000, new byte[0]);
		return out.toByteArray();
	}

	private static void block(ByteArrayOutputStream out, int type, int flags, byte[] body) {
		ByteBuffer head = ByteBuffer.allocate(5 + body.length).order(ByteOrder.LITTLE_ENDIAN);
		head.put((byte) type).putShort((short) flags).putShort((short) (7 + body.length)).put(body);
		CRC32 crc = new CRC32();
		crc.update(head.array());
		long c = crc.getValue();
		out.write((int) c & 0xff);
		out.write((int) (c >> 8) & 0xff);
		out.write(head.array(), 0, head.array().length);
	}
}
