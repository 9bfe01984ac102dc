/*
 * Base type of every control; each one returns an AWT Component from getControlComponent.
 */
package javax.media;

import java.awt.Component;

public interface Control {

    public Component getControlComponent();
}
