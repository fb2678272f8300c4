package com.syrobex.viewer.launcher;

import java.net.URL;

/**
 * Removes stored automatic logins after a failed authentication.
 */
public final class AutoLoginStore {

    private AutoLoginStore() {
    }

    /** Removes the automatic login stored for the server, so the next launch asks again. */
    public static void remove(URL serverUrl) {
        CredentialStore.removeCredentials(serverUrl);
    }
}
