/*
 * Builds a modal dialog that lists the given recipients as coloured check boxes beside a wrapping
 * message area and records whether Send closed it. Because the dialog is modal, showing it blocks
 * until a button hides it. The caller then reads getSelectedRecipients and getMessage, which both
 * depend on the sent flag. Closing the window from its frame also hides it and leaves the flag
 * false, with the same result as Cancel.
 */
package MelvaVo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Asks for a broadcast message and its recipients: a check box per group or specialty and a text
 * area. Send closes the dialog keeping both; Cancel closes it with no message and no recipients.
 */
public class BroadcastDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Keys are inserted in sorted order, so the selected recipients come back in the order they
     * are shown.
     */
    private final Map<JCheckBox, Recipient> boxes = new LinkedHashMap<>();
    private final JTextArea messageArea = new JTextArea(5, 40);
    /**
     * Only Send sets this flag, and nothing resets it, so a dialog shown again after a Send still
     * reports being sent.
     */
    private boolean sent;

    public BroadcastDialog(JFrame parent, Set<Recipient> recipients) {
        super(parent, "Broadcast message", true);
        List<Recipient> sorted = new ArrayList<>(recipients);
        // Sorting by label, then by id, groups recipients of one label together. For example, B:2,
        // A:9 and B:1 are shown as A:9, B:1, B:2.
        sorted.sort(Comparator.comparing(Recipient::getLabel).thenComparing(Recipient::getId));
        // Zero rows with one column gives a single column that grows by one row per recipient.
        JPanel list = new JPanel(new GridLayout(0, 1));
        for (Recipient recipient : sorted) {
            JCheckBox box = new JCheckBox(recipient.getLabel() + ": " + recipient.getId());
            box.setForeground(recipient.getColor());
            boxes.put(box, recipient);
            list.add(box);
        }
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);

        JButton send = new JButton("Send");
        send.addActionListener(e -> {
            sent = true;
            setVisible(false);
        });
        JButton cancel = new JButton("Cancel");
        cancel.addActionListener(e -> setVisible(false));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(send);
        buttons.add(cancel);

        JPanel content = new JPanel(new BorderLayout(8, 8));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // The list takes its preferred width on the west side, and the message area fills the
        // rest.
        content.add(new JScrollPane(list), BorderLayout.WEST);
        JPanel text = new JPanel(new BorderLayout(4, 4));
        text.add(new JLabel("Message:"), BorderLayout.NORTH);
        text.add(new JScrollPane(messageArea), BorderLayout.CENTER);
        content.add(text, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
    }

    /** The recipients checked when Send was pressed; none after Cancel. */
    public Set<Recipient> getSelectedRecipients() {
        Set<Recipient> selected = new LinkedHashSet<>();
        if (sent) {
            for (Map.Entry<JCheckBox, Recipient> entry : boxes.entrySet()) {
                if (entry.getKey().isSelected()) {
                    selected.add(entry.getValue());
                }
            }
        }
        return selected;
    }

    /** The message typed when Send was pressed; null after Cancel. */
    public String getMessage() {
        // After Send the text is returned as typed, even when it is empty, so only Cancel or
        // closing the window gives null.
        return sent ? messageArea.getText() : null;
    }
}
