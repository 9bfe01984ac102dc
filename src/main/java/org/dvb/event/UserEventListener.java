/*
 * Callback that receives each UserEvent delivered to it.
 */
package org.dvb.event;

import java.util.EventListener;

public interface UserEventListener extends EventListener {

	public void userEventReceived(UserEvent e);
}
