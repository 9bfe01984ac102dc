package org.dvb.net.rc;

import java.util.EventListener;

/**
 * ConnectionRCInterface accepts these listeners but never calls them.
 */
public interface ConnectionListener extends EventListener {
}
