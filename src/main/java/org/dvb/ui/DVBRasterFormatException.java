/*
 * A checked exception whose reason string becomes its message.
 */
package org.dvb.ui;

public class DVBRasterFormatException extends Exception {

	public DVBRasterFormatException(String reason) {
		super(reason);
	}
}
