/*
 * Builds a cache path from four parts in order: the application directory, the locator's jar file
 * id padded to width 5 by StringUtil.formatPadded, a slash, and the locator's path segments.
 */
package com.cyritra.signing;

import com.prinerex.StringUtil;
import com.cyvotor.context.MainXletContext;

import java.util.LinkedList;

import org.bluray.net.BDLocator;

public final class CachePaths
{
	static
	{
		new Object();
	}

	public static String buildCachePath( org.bluray.net.BDLocator bdlocator )
	{
		String s = StringUtil.formatPadded( bdlocator.getJarFileId(), 5 );
		s = MainXletContext.current().getAppDirectory() + s;

		String subPath = bdlocator.getPathSegments();
		s = s + "/" + subPath;

		return s;
	}

	private CachePaths()
	{
		new LinkedList();
	}
}
