package org.mortbay.ijetty.console;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import com.github.junrar.Junrar;

/**
 * Zip and rar helpers of SdCardServlet.
 */
public class ZipUtils {

	private static final int BUFF_SIZE = 8192;

	/**
	 * Packs the files, folders with all they hold, into a new zip. Each entry is named from the
	 * file's own name down, e.g. folder "a" with "b.txt" gives "a/" and "a/b.txt".
	 */
	public static void zipFiles(Collection<File> resFileList, File zipFile) throws IOException {
		ZipOutputStream zipout = new ZipOutputStream(new FileOutputStream(zipFile));
		try {
			for (File resFile : resFileList) {
				zipFile(resFile, zipout, "");
			}
		} finally {
			zipout.close();
		}
	}

	private static void zipFile(File resFile, ZipOutputStream zipout, String rootpath) throws IOException {
		String name = rootpath + resFile.getName();
		if (resFile.isDirectory()) {
			zipout.putNextEntry(new ZipEntry(name + "/"));
			zipout.closeEntry();
			for (File file : resFile.listFiles()) {
				zipFile(file, zipout, name + "/");
			}
			return;
		}
		zipout.putNextEntry(new ZipEntry(name));
		InputStream in = new FileInputStream(resFile);
		try {
			copy(in, zipout);
		} finally {
			in.close();
		}
		zipout.closeEntry();
	}

	/**
	 * Unpacks a zip into folderPath. An existing file is replaced only when isOverWrite is set,
	 * otherwise it is kept.
	 */
	public static void upZipFile(File zipFile, String folderPath, boolean isOverWrite) throws IOException {
		File desDir = new File(folderPath);
		desDir.mkdirs();
		ZipFile zf = new ZipFile(zipFile);
		try {
			for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File desFile = new File(desDir, entry.getName());
				if (entry.isDirectory()) {
					desFile.mkdirs();
					continue;
				}
				if (desFile.exists() && !isOverWrite) {
					continue;
				}
				desFile.getParentFile().mkdirs();
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(desFile);
				try {
					copy(in, out);
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			zf.close();
		}
	}

	/**
	 * Unpacks a rar archive into destDir through junrar.
	 */
	public static void unrar(String rarPath, String destDir) throws Exception {
		File dest = new File(destDir);
		dest.mkdirs();
		Junrar.extract(new File(rarPath), dest);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFF_SIZE];
		int len;
		while ((len = in.read(buffer)) > 0) {
			out.write(buffer, 0, len);
		}
	}
}
