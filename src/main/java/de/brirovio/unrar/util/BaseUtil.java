/*
 * Static string and file helpers. splitToArrayList cuts on a literal substring, not a regular
 * expression. split and swapString build on it, getFilePath uses swapString to find a folder, and
 * checkCreateFile uses getFilePath to make missing folders before it creates an empty file.
 */
package de.brirovio.unrar.util;

import java.io.File;
import java.util.ArrayList;

public class BaseUtil {

	public static final String VER = "";

	public static final String CLASS_TITLE = "";

	public static void checkCreateFile(File f) {
		if (!f.exists()) {
			File dirFile = new File(getFilePath(f.getPath()));// 要检查或创建文件所有目录
			dirFile.mkdirs();
			try {
				// A failure here is printed and swallowed, so callers get no signal and must check
				// f.exists() themselves.
				f.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				System.err.println("Create File error:" + e);

			}
		}
	}

	public static String getFilePath(String fileName) {
		if (fileName == null || fileName.length() == 0) {
			return null;
		}
		// Backslashes become slashes first, so "C:\a\b.txt" becomes "C:/a/b.txt" and the result is
		// "C:/a".
		String file = swapString(fileName, "\\", "/");
		// A bare name has no folder part, so it gives "".
		return file.substring(0, Math.max(0, file.lastIndexOf("/")));
	}

	/**
	 * 字符串分隔
	 */
	public static ArrayList splitToArrayList(String str, String regex) {
		if (str == null || str.length() == 0) {
			return new ArrayList();
		}
		ArrayList reArrl = new ArrayList();
		// Each separator adds the text before it. So "a,,b" on "," gives ["a", "", "b"], and "a,"
		// gives ["a", ""], because a trailing separator leaves an empty last piece.
		while (true) {
			if (str == null) {
				str = "";
			}
			int splitPoint = str.indexOf(regex);
			if (splitPoint < 0) {
				reArrl.add(str);
				break;
			}
			reArrl.add(str.substring(0, splitPoint));
			str = str.substring(splitPoint + regex.length(), str.length());
		}

		return reArrl;
	}

	public static String[] split(String str, String regex) {
		ArrayList retArrl = splitToArrayList(str, regex);
		String[] reStrs = new String[retArrl.size()];
		retArrl.toArray(reStrs);
		return reStrs;
	}

	public static String swapString(String str, String srcStr, String dstStr) {
		if (str == null) {
			return null;
		}
		// Joining the pieces back with dstStr replaces each srcStr with it, so "a\b" with "\" and
		// "/" gives "a/b".
		String[] strs = split(str, srcStr);
		StringBuffer reStr = new StringBuffer();
		if (strs != null || strs.length > 0) {
			for (int i = 0; i < strs.length; i++) {
				reStr.append(strs[i]);
				if (i < (strs.length - 1)) {
					reStr.append(dstStr);
				}
			}
		}
		return reStr.toString();
	}

}
