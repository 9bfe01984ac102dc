package org.dvb.dsmcc;

import java.util.EventListener;

/**
 * DSMCCStream only keeps these listeners; no NPT event is ever sent to them.
 */
public interface NPTListener extends EventListener {
}
