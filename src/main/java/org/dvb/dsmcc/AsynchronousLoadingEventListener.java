/*
 * Receives every loading outcome as the base type; the subclass identifies the result.
 */
package org.dvb.dsmcc;

import java.util.EventListener;

public interface AsynchronousLoadingEventListener extends EventListener {

	public void receiveEvent(AsynchronousLoadingEvent e);
}
