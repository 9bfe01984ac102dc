/*
 * Has one callback for text changes and another for caret moves.
 */
package org.havi.ui.event;

import java.util.EventListener;

public interface HTextListener extends EventListener {
    public void textChanged(HTextEvent e);

    public void caretMoved(HTextEvent e);
}
