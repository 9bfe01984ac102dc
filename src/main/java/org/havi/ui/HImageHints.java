/*
 * An empty hints object with only a public no-argument constructor.
 */
package org.havi.ui;

/**
 * Hints for HGraphicsConfiguration.getCompatibleImage, which does not use them.
 */
public class HImageHints {
    public HImageHints() {
    }
}
