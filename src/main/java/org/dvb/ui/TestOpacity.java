/*
 * Declares a single query: whether the implementing object is opaque.
 */
package org.dvb.ui;

public interface TestOpacity {

	public boolean isOpaque();
}
