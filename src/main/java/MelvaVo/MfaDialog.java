/*
 * Shared base for the MFA dialogs: a modal window with a six-digit code field, an error label and
 * a verify button. Pressing verify passes the field text to the supplied verifier and stores what
 * it returns.
 */
package MelvaVo;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.CloseHandlingDialog;

import com.google.common.base.Preconditions;
import com.syrobex.ivservice.protocol.authentication.model.UserAuthenticationResult;
import com.syrobex.lib.guiutilities.FontConstants;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Base dialog with common components
 *
 */
public abstract class MfaDialog extends CloseHandlingDialog
{
    protected final Function<String, Optional<UserAuthenticationResult>> codeVerifier;

    private Optional<UserAuthenticationResult> result = Optional.empty();
    protected final JTextField codeField;
    protected final JLabel errorLabel;
    protected final JButton verifyButton;



    public MfaDialog(Frame parent, Function<String, Optional<UserAuthenticationResult>> verifier)
    {
        super(parent, MfaMessages.getMessage("MfaDialog.WindowTitle.Label"), true);
        Preconditions.checkArgument(!Objects.isNull(verifier));

        codeVerifier = verifier;
        errorLabel = createLabel("");
        codeField = createCodeField();
        verifyButton = createVerifyButton();
    }

    protected JLabel createLabel(String text)
    {
        JLabel label = new JLabel(text);
        label.setForeground(ThemeUtils.getThemeColor("Login.Version.foreground", Color.white));
        label.setFont(FontConstants.LARGE_FONT);
        return label;
    }

    private JButton createVerifyButton()
    {
        final JButton button = new JButton(MfaMessages.getMessage("MfaDialog.VerifyCode.Button"));
        button.addActionListener(createVerifyListener());
        return button;
    }

    private ActionListener createVerifyListener()
    {
        return event -> {
            result = codeVerifier.apply(codeField.getText());
            // A successful result hides the dialog, ending the modal wait, while a failed one
            // keeps it shown. An empty result leaves visibility unchanged, and the stored result
            // stays empty until the next try.
            result.ifPresent(r -> setVisible(r.getFailureType().isPresent()));
        };
    }

    private JTextField createCodeField()
    {
        final Font font = new Font("Monospaced", Font.BOLD, 24);

        final JTextField field = new JTextField();
        // The document limits the field to digits, at most six of them.
        field.setDocument(new DigitsOnlyDocument());
        field.setFont(font);
        field.setHorizontalAlignment(SwingConstants.CENTER);
        field.requestFocus();
        return field;
    }

    /**
     * Holds the outcome of the latest verify press only; if the user closes the dialog after a
     * failure, that failed result is what is returned.
     */
    public Optional<UserAuthenticationResult> getResult()
    {
        return result;
    }


    public void showError(String message)
    {
        // The message is placed inside HTML next to an error icon loaded from the class's
        // resources.
        errorLabel.setText("<html><table><tr><td><IMG SRC=\"" + MfaDialog.class.getResource(IconLoader.getResourcePath("error24.png")) + "\"></td><td><font>" + message + "</font></td></tr></table></html>");
    }
}
