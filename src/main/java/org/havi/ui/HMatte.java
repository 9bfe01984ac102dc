package org.havi.ui;

/**
 * Marks a matte, an alpha effect laid over a component.
 */
public interface HMatte {
}
