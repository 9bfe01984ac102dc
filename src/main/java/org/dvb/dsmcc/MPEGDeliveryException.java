/*
 * DSM-CC exception that, unlike most of its siblings, carries a reason message.
 */
package org.dvb.dsmcc;

public class MPEGDeliveryException extends DSMCCException {

	public MPEGDeliveryException(String reason) {
		super(reason);
	}
}
