package com.syrobex.lib.desktoputilities.workflow;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Dialogs shown before closing studies or windows.
 */
public final class ClosingConfirmationUtilities {
    private static final String NOT_READY_TITLE = "Cannot close yet";

    /**
     * Why something is being closed.
     */
    public enum ClosingIntention {
        /** The user closes a study or window. */
        STANDARD_CLOSING_INTENTION
    }

    private ClosingConfirmationUtilities() {
    }

    /**
     * Shows, when some of the metadata is not ready to close, a dialog listing why.
     *
     * @return true when the dialog was shown, that is when closing must not go ahead
     */
    public static boolean displayNotReadyClosingDialog(List<ClosingMetadata> metadata, Component parent, ClosingIntention intention) {
        StringBuilder message = new StringBuilder();
        for (ClosingMetadata item : metadata) {
            if (!item.isReadyToClose()) {
                message.append(item.getMessage()).append('\n');
            }
        }
        if (message.length() == 0) {
            return false;
        }
        MultiMonitorOptionDialog.showMessageDialog(parent, message.toString().trim(), NOT_READY_TITLE, JOptionPane.WARNING_MESSAGE);
        return true;
    }
}
