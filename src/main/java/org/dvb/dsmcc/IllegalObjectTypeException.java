/*
 * DSM-CC exception with no message; only its type carries meaning.
 */
package org.dvb.dsmcc;

public class IllegalObjectTypeException extends DSMCCException {
}
