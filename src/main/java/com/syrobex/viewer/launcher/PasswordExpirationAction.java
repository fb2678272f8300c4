package com.syrobex.viewer.launcher;

import MelvaVo.MessageBundle;

import Viewer.Session.PasswordPolicies;
import Viewer.Util.ViewerLog;

import com.syrobex.lib.process.UrlLauncher;

import java.awt.Component;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

/**
 * The procedure for a user whose password has expired: the user is told and the server's page,
 * where the password is changed, is opened in the browser.
 */
public class PasswordExpirationAction {

    private final String username;
    private final String authToken;
    private final URL baseUrl;
    private final PasswordPolicies policies;

    public PasswordExpirationAction(String username, String authToken, URL baseUrl, PasswordPolicies policies) {
        this.username = username;
        this.authToken = authToken;
        this.baseUrl = baseUrl;
        this.policies = policies;
    }

    public String getUsername() {
        return username;
    }

    public String getAuthToken() {
        return authToken;
    }

    public URL getBaseUrl() {
        return baseUrl;
    }

    public PasswordPolicies getPolicies() {
        return policies;
    }

    /**
     * Asks the user to change the password on the server. Returns false, so the usual error is
     * shown, when there is no server URL, the user declines or the browser cannot be opened.
     */
    public boolean start(Component parent) {
        if (baseUrl == null) {
            return false;
        }
        String message = MessageFormat.format(MessageBundle.getString("PasswordExpirationAction.Expired.Message"), username);
        int choice = JOptionPane.showConfirmDialog(parent, message, MessageBundle.getString("PasswordExpirationAction.Expired.Title"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
        if (choice != JOptionPane.OK_OPTION) {
            return false;
        }
        try {
            new UrlLauncher(baseUrl, "iv-password-change", true).launch();
            return true;
        } catch (IOException e) {
            ViewerLog.error("Unable to open the password change page " + baseUrl, e);
            return false;
        }
    }
}
