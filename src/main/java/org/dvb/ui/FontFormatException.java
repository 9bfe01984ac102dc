/*
 * A checked exception; the reason passed in is its message.
 */
package org.dvb.ui;

public class FontFormatException extends Exception {

	public FontFormatException(String reason) {
		super(reason);
	}
}
