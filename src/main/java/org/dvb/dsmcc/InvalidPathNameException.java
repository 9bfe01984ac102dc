/*
 * DSM-CC exception with no message; the name is spelled PathName here.
 */
package org.dvb.dsmcc;

public class InvalidPathNameException extends DSMCCException {
}
