package com.syrobex.viewer.screencapture.reviewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * Send: once the user confirms, the notes are written beside the video and the recording is sent.
 */
class SendButtonListener implements ActionListener {

    private final ReviewerWindow window;

    SendButtonListener(final ReviewerWindow window) {
        this.window = window;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        int choice = JOptionPane.showConfirmDialog(window.frame, ReviewerWindow.SEND_DIALOG_MESSAGE,
                ReviewerWindow.SEND_DIALOG_TITLE, JOptionPane.YES_NO_OPTION);
        if (choice != JOptionPane.YES_OPTION) {
            return;
        }
        // The window is made by ReviewerLauncher for a ReviewerActor, which knows the folder.
        String directory = ((ReviewerActor) window.actor).sessionDirectory;
        ReviewerActor.writeNotes(new File(directory), window.notesArea.getText());
        window.actor.tell(new SendRequest(directory));
    }
}
