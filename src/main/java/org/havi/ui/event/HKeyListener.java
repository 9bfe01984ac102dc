/*
 * A KeyListener for HAVi key events that declares no further methods.
 */
package org.havi.ui.event;

import java.awt.event.KeyListener;

public interface HKeyListener extends KeyListener {
}
