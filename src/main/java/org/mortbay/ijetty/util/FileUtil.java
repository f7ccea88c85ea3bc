package org.mortbay.ijetty.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of the web console: &lt;external storage&gt;/&lt;name&gt;/jetty holds webapps/console, the
 * extracted console web app, and the version stamp read by JettyUtil.
 */
public class FileUtil {

	private static final String JETTY_DIR = "jetty";
	private static final String WEBAPPS_DIR = "webapps";
	private static final String CONSOLE_DIR = "console";

	private static File sJettyDir;

	/**
	 * Names the folder under external storage that holds the jetty folder. Nothing is created
	 * here; createJettyStruct makes the folders.
	 */
	public static void createJettyFile(String name) {
		sJettyDir = new File(new File(Environment.getExternalStorageDirectory(), name), JETTY_DIR);
	}

	public static File getJettyDir() {
		return sJettyDir;
	}

	public static boolean isExternalStorageAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Makes the jetty and webapps folders and stamps them with the app's version.
	 */
	public static void createJettyStruct(Context context) {
		new File(sJettyDir, WEBAPPS_DIR).mkdirs();
		JettyUtil.saveVersion(context);
	}

	/**
	 * @return the webapps folder, or null while it does not exist
	 */
	public static File getJettyInstallDir() {
		File dir = new File(sJettyDir, WEBAPPS_DIR);
		return dir.isDirectory() ? dir : null;
	}

	/**
	 * @return the installed console web app, or null when it is not installed
	 */
	public static File getWebApp() {
		File webApp = getConsoleDir();
		return webApp.isDirectory() ? webApp : null;
	}

	private static File getConsoleDir() {
		return new File(new File(sJettyDir, WEBAPPS_DIR), CONSOLE_DIR);
	}

	/**
	 * Unpacks the console zip into webapps/console and closes the stream.
	 */
	public static void extract(InputStream in) throws IOException {
		File webApp = getConsoleDir();
		ZipInputStream zin = new ZipInputStream(in);
		try {
			webApp.mkdirs();
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File file = new File(webApp, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int len;
					while ((len = zin.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zin.close();
		}
	}

	/**
	 * Deletes a file or a folder with all it holds.
	 */
	public static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
