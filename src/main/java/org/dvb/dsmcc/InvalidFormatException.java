/*
 * DSM-CC exception with no message, identified only by its class.
 */
package org.dvb.dsmcc;

public class InvalidFormatException extends DSMCCException {
}
