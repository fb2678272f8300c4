package com.syrobex.lib.desktoputilities.workflow;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.function.Consumer;

import javax.swing.JOptionPane;

/**
 * Handles a failure to lock a study for dictation: the user is told, when asked for, and the
 * study is closed, since it cannot be dictated.
 */
public final class DictationLockErrorUtilities {

    private DictationLockErrorUtilities() {
    }

    public static void handleError(String message, String title, boolean displayDialog, UniversalWorkflowItemId itemId,
                                   Consumer<UniversalWorkflowItemId> closeOrder) {
        EventQueueUtilities.invokeNowOrLater(() -> {
            if (displayDialog) {
                MultiMonitorOptionDialog.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
            }
            closeOrder.accept(itemId);
        });
    }
}
