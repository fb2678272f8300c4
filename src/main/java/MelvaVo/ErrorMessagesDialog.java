package MelvaVo;

import Viewer.Session.ViewerSession;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows the session's error messages collected in the {@link SessionMessageLog}: a heading, the
 * messages in a scrolling list and an OK button. Each showing takes the waiting messages out of
 * the log and adds them to those already listed.
 */
public class ErrorMessagesDialog extends ErrorDialog {
    private final JTextArea messageArea = new JTextArea(12, 60);

    public ErrorMessagesDialog(ViewerSession session, String title, String heading) {
        super(session.getActiveMainframe(), title, ModalityType.MODELESS);
        messageArea.setEditable(false);
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);

        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel(heading), BorderLayout.NORTH);
        content.add(new JScrollPane(messageArea), BorderLayout.CENTER);
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setMinimumSize(new Dimension(400, 200));
        pack();
    }

    /** Adds the messages waiting in the log to the list and shows the dialog. */
    public void showMessages() {
        List<String> messages = SessionMessageLog.getInstance().takeMessages();
        for (String message : messages) {
            if (messageArea.getDocument().getLength() > 0) {
                messageArea.append("\n");
            }
            messageArea.append(message);
        }
        if (!isShowing()) {
            setLocationRelativeTo(getOwner());
            setVisible(true);
        } else {
            toFront();
        }
    }
}
