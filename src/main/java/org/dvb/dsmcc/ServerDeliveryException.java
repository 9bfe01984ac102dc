/*
 * DSM-CC exception with no message, known by its class alone.
 */
package org.dvb.dsmcc;

public class ServerDeliveryException extends DSMCCException {
}
