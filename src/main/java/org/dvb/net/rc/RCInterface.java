/*
 * A return channel base type that only subclasses and this package can construct.
 */
package org.dvb.net.rc;

/**
 * A return channel interface.
 */
public class RCInterface {

	protected RCInterface() {
	}
}
