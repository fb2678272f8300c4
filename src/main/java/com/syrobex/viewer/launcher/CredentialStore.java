package com.syrobex.viewer.launcher;

import MelvaVo.LauncherPreferences;

import Viewer.Util.ViewerLog;

import java.net.URL;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Stores the automatic-login credentials of the user, one entry per PACS base URL, in the user's
 * preferences. The password is kept encrypted.
 */
public final class CredentialStore {

    private static final String ROOT_NODE = "MelvaVo/Automatic Login";
    private static final String USERNAME_KEY = "Username";
    private static final String PASSWORD_KEY = "Password";

    private CredentialStore() {
    }

    private static Preferences root() {
        return Preferences.userRoot().node(ROOT_NODE);
    }

    /** Node names may not contain '/', so the URL is stored under a name without it. */
    static String keyFor(URL baseUrl) {
        return baseUrl.toExternalForm().replace('/', '|');
    }

    /** Returns the credentials stored for the base URL; without an entry they have no user. */
    public static synchronized LoginCredentials getCredentials(URL baseUrl) {
        try {
            if (baseUrl == null || !root().nodeExists(keyFor(baseUrl))) {
                return new LoginCredentials(baseUrl, null, null);
            }
        } catch (BackingStoreException e) {
            ViewerLog.error("CredentialStore: cannot read the automatic login of " + baseUrl, e);
            return new LoginCredentials(baseUrl, null, null);
        }
        Preferences node = root().node(keyFor(baseUrl));
        String username = node.get(USERNAME_KEY, null);
        String password = node.get(PASSWORD_KEY, null) == null ? null : LauncherPreferences.getDecrypted(node, PASSWORD_KEY);
        return new LoginCredentials(baseUrl, username, password);
    }

    /** Stores the user and password to log in with automatically on the base URL. */
    public static synchronized void storeCredentials(URL baseUrl, String username, String password) {
        Preferences node = root().node(keyFor(baseUrl));
        node.put(USERNAME_KEY, username);
        if (!LauncherPreferences.encryptAndPut(node, PASSWORD_KEY, password == null ? "" : password)) {
            node.remove(PASSWORD_KEY);
        }
        flush(node);
        ViewerLog.info("CredentialStore: automatic login stored for user '" + username + "' on " + baseUrl);
    }

    /** Removes the automatic login stored for the base URL, if any. */
    public static synchronized void removeCredentials(URL baseUrl) {
        try {
            if (baseUrl != null && root().nodeExists(keyFor(baseUrl))) {
                root().node(keyFor(baseUrl)).removeNode();
                flush(root());
                ViewerLog.info("CredentialStore: automatic login removed for " + baseUrl);
            }
        } catch (BackingStoreException e) {
            ViewerLog.error("CredentialStore: cannot remove the automatic login of " + baseUrl, e);
        }
    }

    private static void flush(Preferences node) {
        try {
            node.flush();
        } catch (BackingStoreException e) {
            ViewerLog.error("CredentialStore: cannot write the preferences", e);
        }
    }
}
