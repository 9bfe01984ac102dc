/*
 * Change notice whose source is always a DSMCCObject, as the constructor requires, together with a
 * version number.
 */
package org.dvb.dsmcc;

import java.util.EventObject;

/**
 * Tells that a DSMCCObject was loaded or unloaded.
 */
public class ObjectChangeEvent extends EventObject {
	/**
	 * Version number passed at construction and only read back through the getter.
	 */
	private int newVersionNumber;

	public ObjectChangeEvent(DSMCCObject source, int newVersionNumber) {
		super(source);
		this.newVersionNumber = newVersionNumber;
	}

	public int getNewVersionNumber() {
		return newVersionNumber;
	}
}
