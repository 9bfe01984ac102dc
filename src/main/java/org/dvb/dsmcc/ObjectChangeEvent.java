package org.dvb.dsmcc;

import java.util.EventObject;

/**
 * Tells that a DSMCCObject was loaded or unloaded. The version number is not kept.
 */
public class ObjectChangeEvent extends EventObject {

	public ObjectChangeEvent(DSMCCObject source, int newVersionNumber) {
		super(source);
	}
}
