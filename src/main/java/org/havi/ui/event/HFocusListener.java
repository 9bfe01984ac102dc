/*
 * A FocusListener for HAVi focus events that declares no further methods.
 */
package org.havi.ui.event;

import java.awt.event.FocusListener;

public interface HFocusListener extends FocusListener {
}
