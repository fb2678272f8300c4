package com.syrobex.lib.guiutilities.actions;

import java.awt.event.ActionEvent;

/**
 * Carries out a registered action when the user triggers it.
 */
@FunctionalInterface
public interface ActionHandler {

    void handle(ActionEvent event);
}
