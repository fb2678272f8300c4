package com.syrobex.lib.desktoputilities.util.ui;

/**
 * Puts messages in front of the user; called on the event dispatch thread.
 */
@FunctionalInterface
public interface UserPromptInterface {

    void showErrorDialog(String title, String message);
}
