/*
 * DSM-CC exception with no message, known only by its type.
 */
package org.dvb.dsmcc;

public class NotLoadedException extends DSMCCException {
}
