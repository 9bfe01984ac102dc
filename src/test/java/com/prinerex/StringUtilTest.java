/*
 * Checks the StringUtil rules for paths, newlines, splitting and hex and digit formatting.
 */
package com.prinerex;

import static org.junit.Assert.*;

import org.junit.Test;

/** Path and text rules the image loading, drawing and text layout rest on. */
public class StringUtilTest {
	@Test
	public void normalizePathMergesSeparatorsAndTrimsSegments() {
		// Backslashes become slashes, repeated separators merge, segments are trimmed and the
		// trailing slash is dropped.
		assertEquals("/a/b/c", StringUtil.normalizePath("\\a//b\\ c /"));
		assertEquals("a/b", StringUtil.normalizePath("a/b/"));
		assertEquals("", StringUtil.normalizePath(""));
	}

	@Test
	public void newlinesAreStrippedAndSplitKeepsInnerEmptyPieces() {
		assertEquals("ab", StringUtil.stripNewlines("a\r\nb\n"));
		// A trailing empty piece is dropped, but leading and inner ones are kept; empty input
		// gives no pieces.
		assertArrayEquals(new String[] { "a", "", "b" }, StringUtil.split("a;;b;", ';'));
		assertArrayEquals(new String[] { "", "x" }, StringUtil.split(";x", ';'));
		assertEquals(0, StringUtil.split("", ';').length);
	}

	@Test
	public void hexAndDigitFormatting() {
		assertEquals("0aff80", StringUtil.toHex(new byte[] { 0x0a, -1, -128 }));
		// Digits after the prefix are overwritten in place, right-aligned, keeping the width of 3.
		assertEquals("vol=007 x", StringUtil.overwriteDigits("vol=000 x", "vol=", 7));
		// A value wider than the pad width is kept whole, not cut.
		assertEquals("1234", StringUtil.formatPadded(1234, 3));
	}
}
