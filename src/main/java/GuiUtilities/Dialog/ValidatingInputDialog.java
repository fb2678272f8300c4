/*
 * Shows a dialog with a text field, a problem label and accept and cancel buttons. A document
 * listener reruns validateField on every edit; it enables accept only while the validator returns
 * null and otherwise shows the complaint with the warning icon. Accept stores the field text in
 * value and hides the dialog, while Cancel or Escape set it to null. askValue shows the dialog
 * modally and returns value.
 */
package GuiUtilities.Dialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Asks the user for one value: the accept button is enabled only while the validator accepts the
 * text, and its complaint is shown with the warning icon otherwise.
 */
public class ValidatingInputDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    private final JTextField field;
    private final JLabel problem = new JLabel(" ");
    private final JButton accept;
    private final transient ValueValidator validator;
    private final Icon warningIcon;
    /**
     * Non-null only when accept was pressed during the current showing.
     */
    private String value;

    public ValidatingInputDialog(Dialog owner, boolean modal, String title, String message, String acceptText, String initialValue,
                                 Icon warningIcon, ValueValidator validator) {
        super(owner, title, modal);
        this.validator = validator;
        this.warningIcon = warningIcon;
        field = new JTextField(initialValue, 30);
        accept = new JButton(acceptText);
        JButton cancel = new JButton("Cancel");
        accept.addActionListener(e -> {
            value = field.getText();
            setVisible(false);
        });
        cancel.addActionListener(e -> {
            value = null;
            setVisible(false);
        });
        // Insert, remove and attribute-change events all revalidate, so any edit updates the
        // accept button and the problem label.
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                validateField();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                validateField();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                validateField();
            }
        });
        getRootPane().setDefaultButton(accept);
        // Escape goes through the cancel button's listener, so value is cleared just as with a
        // click.
        getRootPane().registerKeyboardAction(e -> cancel.doClick(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
            JComponent.WHEN_IN_FOCUSED_WINDOW);
        JPanel content = new JPanel(new BorderLayout(6, 6));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel(message), BorderLayout.NORTH);
        JPanel center = new JPanel(new BorderLayout(4, 4));
        center.add(field, BorderLayout.NORTH);
        center.add(problem, BorderLayout.CENTER);
        content.add(center, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(accept);
        buttons.add(cancel);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
        // Checks the initial text once, since the listener reacts only to later edits; an invalid
        // initialValue opens with accept disabled.
        validateField();
    }

    private void validateField() {
        String complaint = validator == null ? null : validator.validateValue(field.getText());
        accept.setEnabled(complaint == null);
        // A single space keeps the label's height when there is no complaint, so the layout does
        // not jump.
        problem.setText(complaint == null ? " " : complaint);
        problem.setIcon(complaint == null ? null : warningIcon);
    }

    /**
     * Shows the dialog and waits for the answer.
     *
     * @return the accepted value, or null when the user cancelled
     */
    public String askValue() {
        // Reset so that closing the window without either button, which runs neither listener,
        // yields null.
        value = null;
        setLocationRelativeTo(getOwner());
        // Forced modal whatever the constructor was given, because setVisible must block before
        // value can be returned.
        setModal(true);
        setVisible(true);
        return value;
    }
}
