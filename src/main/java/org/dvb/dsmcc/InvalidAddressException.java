/*
 * DSM-CC exception with no message, identified only by its type.
 */
package org.dvb.dsmcc;

public class InvalidAddressException extends DSMCCException {
}
