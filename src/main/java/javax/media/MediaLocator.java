/*
 * Holds a media location string and splits it at its first colon into a protocol and a remainder.
 * It builds a URL from the string the first time one is asked for and reuses it on later calls.
 */
package javax.media;

import com.cl.bdj.helper.DebugConfig;

import java.net.MalformedURLException;
import java.net.URL;

public class MediaLocator
{
    protected static final boolean DEBUG=DebugConfig.getRetryCount()!=0;

	private String location;
	private URL url;

	/**
	 The string str must be in the form of a URL. For example, file:/c:/foo.mp
	 */
	public MediaLocator(String str) {
        // Removes whitespace at both ends; a null string throws NullPointerException here.
        location=str.trim();
	}

	public MediaLocator(URL u) {
		url = u;
		location = url.toString().trim();
	}

	public String getProtocol() {
		String result = "";
		int idx = 0;
		// For "file:/c:/foo.mp" the first colon is at index 4, so the result is "file". A location
		// with no colon gives an empty protocol.
		if ((idx = location.indexOf(':')) != -1) {
			result = location.substring(0, idx);
		}

		if( DEBUG)
		{
			new StringBuffer().append("return ").append(result).append(" ___").toString();
		}

		return result;
	}

	public String getRemainder() {
		String result = "";
		int idx = 0;
		// The same location gives "/c:/foo.mp", because only the first colon splits it. With no
		// colon the result is empty.
		if ((idx = location.indexOf(":")) != -1) {
			result = location.substring(idx+1);
		}
		if( DEBUG)
		{
			new StringBuffer().append("return ").append(result).append(" ___").toString();
		}

		return result;
	}

	public URL getURL() throws MalformedURLException {
		// Parses the URL only when first needed and keeps it. If parsing throws, url stays null,
		// so the next call tries again.
		if (url == null)
			url = new URL(location);

		if( DEBUG)
		{
			new StringBuffer().append("return ").append(url).append(" ___").toString();
		}

		return url;
	}

	public String toExternalForm() {
		return location;
	}

	public String toString() {
		return location;
	}
}
