package com.syrobex.worklist.integration;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;

import java.awt.Component;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * Asks the user to confirm closing an order while some of its work is still open.
 */
public final class OrderConfirmationUtilities {
    static final String TITLE = "Close order";

    private OrderConfirmationUtilities() {
    }

    /**
     * Lists what closing would drop and asks whether to go on.
     *
     * @param checkOnGoingDownloads whether the metadata was collected with ongoing downloads
     * @return true when closing may go ahead
     */
    public static boolean displayClosingDialog(List<ClosingMetadata> metadata, Component parent,
            boolean checkOnGoingDownloads, ClosingIntention intention) {
        StringBuilder message = new StringBuilder();
        for (ClosingMetadata item : metadata) {
            if (item.getMessage() != null && !item.getMessage().isEmpty()) {
                message.append(item.getMessage()).append('\n');
            }
        }
        if (message.length() == 0) {
            return true;
        }
        message.append("\nClose anyway?");
        return MultiMonitorOptionDialog.showConfirmDialog(parent, message.toString(), TITLE,
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
    }
}
