/*
 * Extends IOException, so DSM-CC failures can be caught as ordinary I/O errors.
 */
package org.dvb.dsmcc;

import java.io.IOException;

/**
 * Base of the DSM-CC exceptions.
 */
public class DSMCCException extends IOException {

	public DSMCCException() {
	}

	public DSMCCException(String reason) {
		super(reason);
	}
}
