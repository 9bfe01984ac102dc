/*
 * A checked exception carrying the given reason as its message.
 */
package org.dvb.ui;

public class FontNotAvailableException extends Exception {

	public FontNotAvailableException(String reason) {
		super(reason);
	}
}
