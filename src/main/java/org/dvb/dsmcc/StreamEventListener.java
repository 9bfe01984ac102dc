/*
 * Callback that receives each StreamEvent for the events it subscribed to.
 */
package org.dvb.dsmcc;

import java.util.EventListener;

public interface StreamEventListener extends EventListener {

	public void receiveStreamEvent(StreamEvent e);
}
