/*
 * A checked exception holding its reason as the message.
 */
package org.dvb.ui;

public class UnsupportedDrawingOperationException extends Exception {

	public UnsupportedDrawingOperationException(String reason) {
		super(reason);
	}
}
