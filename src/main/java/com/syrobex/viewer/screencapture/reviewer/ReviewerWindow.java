/*
 * Shows a recording for review in a Swing frame, with a player above an editable notes area and
 * Discard and Send buttons below. User actions go to the actor as events, and discarding needs a
 * Yes in a confirmation dialog. The actor drives the window back through hide, show, close and the
 * send-button toggles. Send starts disabled, and the close box is routed to
 * ReviewerWindowCloseListener.
 */
package com.syrobex.viewer.screencapture.reviewer;

import MelvaVo.FrameSequence;

import com.syrobex.tools.lib.concurrent.actor.ActorRef;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

class ReviewerWindow implements ReviewerView {
    final ActorRef actor;
    final JFrame frame;
    final JTextArea notesArea;
    private final com.syrobex.viewer.screencapture.player.PlayerPanel player;
    private final JButton sendButton;
    /**
     * The labels and dialog texts are looked up once, when the class loads.
     */
    private static final String REVIEW_LABEL = com.syrobex.viewer.screencapture.ScreenCaptureMessages.getString("ReviewerUI.ScreenRecordingReview.Label");
    private static final String DISCARD_LABEL = com.syrobex.viewer.screencapture.ScreenCaptureMessages.getString("ReviewerUI.Discard.Label");
    static final String SEND_DIALOG_TITLE = com.syrobex.viewer.screencapture.ScreenCaptureMessages.getString("ReviewerUI.SendToServer.ConfirmationDialog.Title");
    static final String SEND_DIALOG_MESSAGE = com.syrobex.viewer.screencapture.ScreenCaptureMessages.getString("ReviewerUI.SendToServer.ConfirmationDialog.Message");
    private static final String DISCARD_DIALOG_TITLE = com.syrobex.viewer.screencapture.ScreenCaptureMessages.getString("ReviewerUI.DiscardRecordingSession.ConfirmationDialog.Title");
    private static final String DISCARD_DIALOG_MESSAGE = com.syrobex.viewer.screencapture.ScreenCaptureMessages.getString("ReviewerUI.SessionWillBeDiscarded.ConfirmationDialog.Message");
    private static final String NOTES_LABEL = com.syrobex.viewer.screencapture.ScreenCaptureMessages.getString("ReviewerUI.Notes.Label");
    private static final String NOTES_HINT = com.syrobex.viewer.screencapture.ScreenCaptureMessages.getString("ReviewerUI.Notes.TextArea.Message");

    ReviewerWindow(final ActorRef actor, final String tempDirectory, final FrameSequence frames) {
        this.player = new com.syrobex.viewer.screencapture.player.PlayerPanel(tempDirectory, frames);
        this.frame = createFrame();
        this.notesArea = createNotesArea();
        this.sendButton = createSendButton();
        layoutWindow(this.frame, this.notesArea, this.player);
        buildButtonPanel();
        // The actor is assigned after the listeners are attached. The listeners read it only when
        // the user acts, and the window is not visible until the next line.
        this.actor = actor;
        // Shown only after the layout and the actor are in place.
        this.frame.setVisible(true);
    }

    @Override
    public void hide() {
        this.frame.setVisible(false);
    }

    @Override
    public void show() {
        this.frame.setVisible(true);
    }

    /**
     * Closes the player before disposing of the frame that contains it.
     */
    @Override
    public void close() {
        this.player.close();
        this.frame.dispose();
    }

    @Override
    public void enableSend() {
        this.sendButton.setEnabled(true);
    }

    @Override
    public void disableSend() {
        this.sendButton.setEnabled(false);
    }

    private JFrame createFrame() {
        final JFrame f = new JFrame(REVIEW_LABEL);
        f.setSize(1200, 800);
        f.setLayout(new BorderLayout());
        ((JComponent) f.getContentPane()).setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The close box does not close the window, which leaves closing to the window listener.
        f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        f.addWindowListener(new ReviewerWindowCloseListener(this));
        f.setLocationRelativeTo(null);
        return f;
    }

    final void confirmDiscard() {
        final int choice = JOptionPane.showConfirmDialog(this.frame, ReviewerWindow.DISCARD_DIALOG_MESSAGE, ReviewerWindow.DISCARD_DIALOG_TITLE, JOptionPane.YES_NO_OPTION);
        // Only an explicit Yes sends DiscardEvent. No, or dismissing the dialog, cancels.
        if (choice != JOptionPane.YES_OPTION) {
            return;
        }
        // The actor answers DiscardEvent by moving to closed, which in turn closes this window.
        this.actor.tell(new DiscardEvent());
    }

    private JButton createSendButton() {
        // The button uses the send dialog's title as its label and stays disabled until enableSend
        // is called.
        final JButton b = new JButton(ReviewerWindow.SEND_DIALOG_TITLE);
        b.setEnabled(false);
        b.addActionListener(new SendButtonListener(this));
        return b;
    }

    private void buildButtonPanel() {
        final JPanel buttonPanel = new JPanel();
        final JButton b1 = new JButton(ReviewerWindow.DISCARD_LABEL);
        b1.addActionListener(new DiscardButtonListener(this));
        buttonPanel.add(b1);
        buttonPanel.add(this.sendButton);
        // Added to the south edge, below the split pane that layoutWindow places in the centre.
        this.frame.getContentPane().add(buttonPanel, "South");
    }

    private static JTextArea createNotesArea() {
        final JTextArea t = new JTextArea();
        t.setMargin(new Insets(10, 10, 10, 10));
        // The hint is real text in the area, not a placeholder, so it stays there unless the user
        // edits it.
        t.setText(ReviewerWindow.NOTES_HINT);
        return t;
    }

    private static JPanel createNotesPanel(final JTextArea t) {
        final JPanel notePanel = new JPanel(new BorderLayout());
        final JLabel notesLabel = new JLabel(ReviewerWindow.NOTES_LABEL);
        notePanel.add(notesLabel, "North");
        notePanel.add(t, "Center");
        return notePanel;
    }

    private static void layoutWindow(final JFrame f, final JTextArea notesTextArea, final JPanel playerPanel) {
        final JPanel notesPanel = createNotesPanel(notesTextArea);
        // A vertical split puts the player above the notes.
        final JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, playerPanel, notesPanel);
        // At first, 600 of the window's 800 pixels go to the player. A resize weight of 1.0 gives
        // every later size change to the player and keeps the notes height fixed.
        split.setDividerLocation(600);
        split.setResizeWeight(1.0);
        f.getContentPane().add(split, "Center");
    }
}
