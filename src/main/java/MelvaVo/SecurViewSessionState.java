/*
 * Links a viewer session to an external viewer through a connector that listens for the session's
 * data-order events. The constructor encodes the user name and auth token, registers the connector
 * and logs it in with the output path and name stored in the user preferences node named by its
 * key. close undoes both steps, and connector errors go to the session's error notifier and to
 * debug output.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Launch3rdParty.Launch3rdPartySessionState;
import Viewer.Layout.DataOrderEvent;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.tools.lib.security.Encryption;
import com.syrobex.tools.lib.security.EncryptionException;
import com.syrobex.tools.lib.security.XOrEncryption;

import java.io.IOException;

public class SecurViewSessionState extends Launch3rdPartySessionState {
    private final String nodeName;
    private final SecurViewConnector viewerListener;

    protected SecurViewSessionState(ViewerSession session, String featureName, String key) throws IOException, EncryptionException {
        super(session, featureName);
        // Set before initPreferences, because getPreferences looks up the node by this name.
        nodeName = key;
        initPreferences(getPreferences());
        Encryption encryptor = new XOrEncryption();
        // The fixed strings are used when the session's value is blank; otherwise the encrypted
        // bytes are turned back into a String.
        String username = "usr";
        if (!StringCheck.isStringBlank(session.getUsername())) {
            username = new String(encryptor.encrypt(session.getUsername()));
        }
        String token = "pwd";
        if (!StringCheck.isStringBlank(session.getAuthToken())) {
            token = new String(encryptor.encrypt(session.getAuthToken()));
        }
        SecurViewMessageBuilder messageToViewer = new SecurViewMessageBuilder(username, token);
        viewerListener = new SecurViewConnector(messageToViewer, createErrorCallback());
        session.addListener(DataOrderEvent.class, viewerListener);
        viewerListener.login(getOutputFilePath(), getOutputFileName());
    }

    private SecurViewErrorSink createErrorCallback() {
        return new SecurViewErrorSink() {
            @Override
            public void reportError(String message) {
                ErrorNotifier.getInstance().report(getSession(), message);
                DebugUtilities.printError(message);
            }
        };
    }

    PreferenceNodeManager getPreferences() {
        return getSession().getUserPreferences().getNode(nodeName);
    }

    /**
     * Unregisters before logging out, so no data-order event reaches the connector after logout.
     */
    @Override
    public void close() {
        getSession().removeListener(DataOrderEvent.class, viewerListener);
        viewerListener.logout();
    }

    public String getOutputFilePath() {
        // An empty string when no path has been stored.
        return getPreferences().get("outputFilePath", "");
    }

    public void setOutputFilePath(String fullPath) {
        getPreferences().put("outputFilePath", fullPath, getOutputFilePath());
    }

    public String getOutputFileName() {
        return getPreferences().get("outputFileName", "");
    }

    public void setOutputFileName(String fileName) {
        getPreferences().put("outputFileName", fileName, getOutputFileName());
    }
}
