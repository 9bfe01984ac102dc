package org.havi.ui;

/**
 * Marks a component that takes selection input. HVisible counts such components as focus
 * traversable.
 */
public interface HSelectionInputPreferred {
}
