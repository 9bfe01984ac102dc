/*
 * A graphics configuration subclass that only subclasses and this package can construct.
 */
package org.havi.ui;

/**
 * The configuration of an HEmulatedGraphicsDevice.
 */
public class HEmulatedGraphicsConfiguration extends HGraphicsConfiguration {
    protected HEmulatedGraphicsConfiguration() {
        super();
    }
}
