/*
 * An ActionListener for HAVi action events that declares no further methods.
 */
package org.havi.ui.event;

import java.awt.event.ActionListener;

public interface HActionListener extends ActionListener {
}
