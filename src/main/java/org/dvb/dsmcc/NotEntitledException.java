/*
 * DSM-CC exception with no message, identified by its class alone.
 */
package org.dvb.dsmcc;

public class NotEntitledException extends DSMCCException {
}
