/*
 * Plain JUnit tests, with no Robolectric, of the BaseUtil path, split and replace helpers, of
 * checkCreateFile, and of the line layout of the Ver help and version texts.
 */
package de.brirovio.unrar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import de.brirovio.unrar.util.BaseUtil;
import de.brirovio.unrar.ver.Ver;

public class UnrarUtilTest {

	/**
	 * Gives each test a fresh root folder that is removed afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pathsAndSplitting() {
		// getFilePath returns the parent folder with backslashes turned into slashes and no
		// trailing slash. It gives "" when there is no separator and null for empty input.
		assertEquals("C:/dir/sub", BaseUtil.getFilePath("C:\\dir\\sub\\a.rar"));
		assertEquals("", BaseUtil.getFilePath("a.rar"));
		assertEquals("/x/y", BaseUtil.getFilePath("/x/y/a.rar"));
		assertNull(BaseUtil.getFilePath(""));

		// Unlike String.split, this keeps trailing empty pieces. Multi-character separators work,
		// and null input gives an empty list.
		assertArrayEquals(new String[] { "a", "", "b", "" }, BaseUtil.split("a,,b,", ","));
		assertArrayEquals(new String[] { "a", "b" }, BaseUtil.split("a::b", "::"));
		assertEquals(0, BaseUtil.splitToArrayList(null, ",").size());

		assertEquals("a/b/c", BaseUtil.swapString("a\\b\\c", "\\", "/"));
		assertEquals("abc", BaseUtil.swapString("abc", "\\", "/"));
		assertNull(BaseUtil.swapString(null, "\\", "/"));
	}

	@Test
	public void checkCreateFileMakesFoldersAndKeepsExisting() throws Exception {
		// Neither x nor y exists yet, so checkCreateFile must create both folders and then an
		// empty file.
		File f = new File(tmp.getRoot(), "x/y/f.txt");
		BaseUtil.checkCreateFile(f);
		assertTrue(f.isFile());
		assertEquals(0, f.length());

		Files.write(f.toPath(), "data".getBytes());
		// Calling it on an existing file leaves the content untouched.
		BaseUtil.checkCreateFile(f);
		assertEquals("data", new String(Files.readAllBytes(f.toPath())));
	}

	@Test
	public void verTexts() {
		// The -1 limit keeps trailing empty strings, so the count includes the blank first line.
		String[] help = Ver.help().split("\n", -1);
		assertEquals(7, help.length);
		assertEquals("", help[0]);
		assertTrue(help[1].contains("Archive"));
		assertTrue(help[6].startsWith("调用getFileHeaders") && help[6].endsWith("事件处理类"));

		String[] info = Ver.getVerInfo().split("\n", -1);
		assertEquals(9, info.length);
		assertTrue(info[3].startsWith("*****") && info[3].equals(info[7]));
		assertEquals("*" + " ".repeat(13) + "2008-08-18 19:54" + " ".repeat(15) + "*", info[5]);
		assertEquals("*" + " ".repeat(19) + "1" + " ".repeat(22) + "*", info[6]);
		assertEquals("", info[8]);
	}
}
