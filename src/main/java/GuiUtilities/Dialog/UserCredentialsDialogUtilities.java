package GuiUtilities.Dialog;

import GuiUtilities.Dialog.UserCredentialsDialog.UserCredentialValidator;
import GuiUtilities.Dialog.UserCredentialsDialog.UserCredentials;

import java.awt.Frame;

/**
 * Shows the credentials dialog.
 */
public final class UserCredentialsDialogUtilities {

    private UserCredentialsDialogUtilities() {
    }

    /**
     * @return the credentials the validator accepted, or null when the user cancelled
     */
    public static UserCredentials showUserCredentialDialog(Frame parent, String message, String title, String username,
                                                           boolean usernameEditable, UserCredentialValidator validator) {
        return new UserCredentialsDialog(parent, message, title, username, usernameEditable, validator).askCredentials();
    }
}
