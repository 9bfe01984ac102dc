package org.dvb.net.rc;

/**
 * A connection target. ConnectionRCInterface never returns one.
 */
public class ConnectionParameters {
}
