package org.dvb.dsmcc;

/**
 * Rate of an NPT time base. DSMCCStream.getNPTRate returns null, so no instance is made.
 */
public class NPTRate {
}
