/*
 * Shows a modal dialog with a message, user name and password fields, an error line and OK and
 * Cancel buttons; askCredentials shows it and blocks until it is hidden. OK runs tryAccept, which
 * either stores the credentials and hides the dialog, or shows the validator's complaint and
 * clears the password for another try. Cancel only hides the dialog, which leaves accepted null.
 */
package GuiUtilities.Dialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Asks for a user name and password, and keeps asking until the validator accepts them or the
 * user cancels.
 */
public class UserCredentialsDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    /**
     * A user name and password.
     */
    public static final class UserCredentials {
        private final String username;
        private final String password;

        public UserCredentials(String username, String password) {
            this.username = username;
            this.password = password;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }

    /**
     * Checks credentials typed by the user.
     */
    public interface UserCredentialValidator {
        /**
         * @return null when the credentials are accepted, otherwise the reason they are not
         */
        String validate(UserCredentials credentials);
    }

    private final JTextField usernameField;
    private final JPasswordField passwordField = new JPasswordField(20);
    /**
     * Starts as a single space so the error row keeps its height before any complaint appears.
     */
    private final JLabel error = new JLabel(" ");
    private final transient UserCredentialValidator validator;
    /**
     * Set only by a successful tryAccept and reset at the start of each askCredentials.
     */
    private UserCredentials accepted;

    public UserCredentialsDialog(Frame owner, String message, String title, String username, boolean usernameEditable,
                                 UserCredentialValidator validator) {
        // Modal, so setVisible(true) in askCredentials blocks until OK succeeds or Cancel is
        // pressed.
        super(owner, title, true);
        this.validator = validator;
        usernameField = new JTextField(username, 20);
        // When not editable, the given user name still goes to the validator with every attempt.
        usernameField.setEditable(usernameEditable);
        JTextArea text = new JTextArea(message);
        text.setEditable(false);
        text.setOpaque(false);
        JPanel fields = new JPanel(new GridLayout(2, 2, 4, 4));
        fields.add(new JLabel("User name:"));
        fields.add(usernameField);
        fields.add(new JLabel("Password:"));
        fields.add(passwordField);
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(e -> tryAccept());
        cancel.addActionListener(e -> setVisible(false));
        // Enter in either field presses OK, so keyboard submission also goes through validation.
        getRootPane().setDefaultButton(ok);
        JPanel buttons = new JPanel();
        buttons.add(ok);
        buttons.add(cancel);
        JPanel content = new JPanel(new BorderLayout(6, 6));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(text, BorderLayout.NORTH);
        content.add(fields, BorderLayout.CENTER);
        JPanel south = new JPanel(new BorderLayout());
        south.add(error, BorderLayout.NORTH);
        south.add(buttons, BorderLayout.SOUTH);
        content.add(south, BorderLayout.SOUTH);
        setContentPane(content);
        pack();
        setLocationRelativeTo(owner);
    }

    private void tryAccept() {
        UserCredentials credentials = new UserCredentials(usernameField.getText(), new String(passwordField.getPassword()));
        // A null validator accepts any credentials, including empty ones.
        String complaint = validator == null ? null : validator.validate(credentials);
        if (complaint != null) {
            error.setText(complaint);
            // Only the password is cleared; the user name stays for the next attempt.
            passwordField.setText("");
            return;
        }
        accepted = credentials;
        setVisible(false);
    }

    /**
     * Shows the dialog and waits.
     *
     * @return the accepted credentials, or null when the user cancelled
     */
    public UserCredentials askCredentials() {
        // Cleared first so that cancelling after an earlier success on the same dialog returns
        // null, not the old credentials.
        accepted = null;
        setVisible(true);
        // The window is freed once hidden; the result is already held in accepted.
        dispose();
        return accepted;
    }
}
