/*
 * Toggles automatic login for the session's base URL: when the credential store reports auto-login
 * off, credentials are stored, otherwise they are removed. In an interactive session both
 * directions first show a credentials dialog, and the change happens only if the dialog returns
 * credentials. A non-interactive session skips the dialog and acts at once. Every read and write
 * goes through CredentialStore, keyed by the session's base URL.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Dialog.UserCredentialsDialog.UserCredentials;
import GuiUtilities.Dialog.UserCredentialsDialogUtilities;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Handler.ActionHandlerBase;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.viewer.launcher.CredentialStore;
import com.syrobex.viewer.launcher.LoginCredentials;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JFrame;

public class AutoLoginHandler extends ActionHandlerBase {
    /**
     * Shared title for the confirmation message shown after auto-login is enabled.
     */
    private static final String dialogTitle = AutoLoginStrings.getString("AutoLoginHandler.Dialog.Title");
    private final ViewerSession session;
    private final MainframeWindow mainframe;

    public AutoLoginHandler(MainframeWindow mainframe) {
        this.mainframe = mainframe;
        // The session is taken from the mainframe once, so every later action works on that same
        // session.
        session = mainframe.getSession();
    }

    public void executeAction(ActionEvent e) {
        toggleAutoLogin(session, mainframe);
    }

    private static void toggleAutoLogin(ViewerSession session, JFrame parent) {
        // The direction is chosen from what the store holds for this URL, so the action always
        // flips the stored state.
        if (!isAutoLoginEnabled(session.getBaseUrl())) {
            enableAutoLogin(parent, session);
        } else {
            disableAutoLogin(parent, session);
        }
    }

    private static UserCredentials showCredentialsDialog(JFrame parentWindow, String title, String username,
        URL baseUrl, String textToAdd) {
        // Blank extra text adds nothing; otherwise it comes first, followed by a blank line,
        // before the standard message, which receives the username as MessageFormat argument {0}.
        String messageText = StringCheck.isStringBlank(textToAdd) ? "" : textToAdd + "\n\n";
        messageText += MessageFormat.format(AutoLoginStrings.getString("AutoLoginHandler.AuthenticateDialog.Message"), username);

        // The validator is built from the credentials currently stored for the URL.
        return UserCredentialsDialogUtilities.showUserCredentialDialog(parentWindow, messageText, title, username, false,
            new DefaultUserCredentialValidator(CredentialStore.getCredentials(baseUrl)));
    }

    private static void enableAutoLogin(JFrame parent, ViewerSession session) {
        String username = session.getDisplayName();
        if (!session.isInteractive()) {
            // Without a user to ask, the display name is stored with an empty password.
            storeCredentials(session.getBaseUrl(), username, "");
            return;
        }
        UserCredentials creds = showCredentialsDialog(parent,
            AutoLoginStrings.getString("AutoLoginHandler.EnableLogin.Dialog.Title"), username,
            session.getBaseUrl(),"");
        // A null dialog result ends the action with nothing stored.
        if (creds == null) {
            return;
        }
        storeCredentials(session.getBaseUrl(), creds.getUsername(), creds.getPassword());
        
        // isInteractive is always true here, because non-interactive sessions returned earlier, so
        // in practice the message depends only on the missing MULTIPLE_SESSIONS privilege.
        if (!session.getXmlUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.MULTIPLE_SESSIONS) && session.isInteractive()) {
            MultiMonitorOptionDialog.showMessageDialog(parent,
                AutoLoginStrings.getString("AutoLoginHandler.AutomaticLoginEnabled.Message"), dialogTitle,
                -1);
        }

    }

    private static void disableAutoLogin(JFrame parent, ViewerSession session) {
        if (!session.isInteractive()) {
            removeCredentials(session.getBaseUrl());
            return;
        }
        LoginCredentials credentials = CredentialStore.getCredentials(session.getBaseUrl());
        String extraText = "";
        String username = session.getDisplayName();
        // The extra warning is added only when stored credentials exist for a different user than
        // the one displayed; that stored username fills the message.
        if ((credentials != null && !credentials.getUsername().equals(username))) {
            extraText = MessageFormat.format(AutoLoginStrings.getString("AutoLoginHandler.DisableLogin.Dialog.Message"),
                credentials.getUsername());
        }
        UserCredentials creds = showCredentialsDialog(parent,
            AutoLoginStrings.getString("AutoLoginHandler.DisableLogin.Dialog.Title"), username,
            session.getBaseUrl(), extraText);
        if (creds == null) {
            return;
        }
        // Credentials are removed only after the dialog returns a non-null result.
        removeCredentials(session.getBaseUrl());
    }

    private static void storeCredentials(URL baseUrl, String username, String password) {
        CredentialStore.storeCredentials(baseUrl, username, password);
    }

    private static void removeCredentials(URL baseUrl) {
        CredentialStore.removeCredentials(baseUrl);
    }

    public static boolean isAutoLoginEnabled(URL baseUrl) {
        // Looks up the stored credentials for the URL and returns their auto-login flag;
        // toggleAutoLogin uses this to pick enable or disable.
        return CredentialStore.getCredentials(baseUrl).isAutoLoginEnabled();
    }
}
