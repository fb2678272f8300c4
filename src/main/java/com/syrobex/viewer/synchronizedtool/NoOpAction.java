package com.syrobex.viewer.synchronizedtool;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action of a mode a tool does not offer: it is never shown and does nothing.
 */
final class NoOpAction extends AbstractAction {

    static final NoOpAction INSTANCE = new NoOpAction();

    private NoOpAction() {
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The mode is not offered, so there is nothing to switch.
    }
}
