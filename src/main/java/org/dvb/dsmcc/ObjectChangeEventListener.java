/*
 * Callback that receives ObjectChangeEvent notifications for a DSMCCObject.
 */
package org.dvb.dsmcc;

import java.util.EventListener;

public interface ObjectChangeEventListener extends EventListener {

	public void receiveObjectChangeEvent(ObjectChangeEvent e);
}
