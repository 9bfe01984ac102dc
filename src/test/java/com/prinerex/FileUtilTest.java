package com.prinerex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class FileUtilTest {
	@Test
	public void onlyTheDirectoryAndWhatLiesBeneathAreInside() throws Exception {
		File dir = Files.createTempDirectory("t2").toFile();
		File a = new File(dir, "a");
		new File(a, "b").mkdirs();
		new File(dir, "ab").mkdirs();
		new File(a, "b/c.txt").createNewFile();
		assertTrue(FileUtil.isInside(a, a));
		assertTrue(FileUtil.isInside(a, new File(a, "b/c.txt")));
		assertFalse(FileUtil.isInside(a, new File(dir, "ab")));
		assertFalse(FileUtil.isInside(a, new File(a, "b/../../ab")));
		FileUtil.delete(dir);
		assertFalse(dir.exists());
	}
}
