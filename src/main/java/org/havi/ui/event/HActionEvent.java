/*
 * Carries an action from an HActionInputPreferred component; the constructor passes source, id and
 * command unchanged to ActionEvent.
 */
package org.havi.ui.event;

import java.awt.event.ActionEvent;

import org.havi.ui.HActionInputPreferred;

/**
 * An action on an HActionInputPreferred component, normally with id ACTION_PERFORMED.
 */
public class HActionEvent extends ActionEvent {
    public HActionEvent(HActionInputPreferred source, int id, String command) {
        super(source, id, command);
    }
}
