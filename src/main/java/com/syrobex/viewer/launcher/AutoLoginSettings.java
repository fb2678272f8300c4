package com.syrobex.viewer.launcher;

import java.net.URL;

/**
 * The automatic-login setting of each server.
 */
public final class AutoLoginSettings {

    private AutoLoginSettings() {
    }

    /** Turns automatic login off for the server by removing its stored credentials. */
    public static void removeAutoLogin(URL baseUrl) {
        CredentialStore.removeCredentials(baseUrl);
    }
}
