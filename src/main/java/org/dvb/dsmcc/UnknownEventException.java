/*
 * DSM-CC exception that carries a reason message.
 */
package org.dvb.dsmcc;

public class UnknownEventException extends DSMCCException {

	public UnknownEventException(String reason) {
		super(reason);
	}
}
