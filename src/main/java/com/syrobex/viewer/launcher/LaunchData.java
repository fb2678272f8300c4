package com.syrobex.viewer.launcher;

import java.net.URL;

/**
 * What the user gave to start the viewer: server, user and password or session id, and whether
 * the stored automatic login was used.
 */
public class LaunchData extends UserCredentials {

    public LaunchData(URL serverUrl, String username, String password, String sessionId, boolean autoLogin) {
        super(serverUrl, username, password, sessionId, autoLogin);
    }

    protected LaunchData(UserCredentials other) {
        super(other);
    }

    /** Returns the server host name, or the empty string when no server is set. */
    public String getServer() {
        return getServerUrl() == null ? "" : getServerUrl().getHost();
    }

    /** Returns whether the given user was logged in with the stored automatic login. */
    public boolean isAutoLoginUser(String user) {
        return isAutoLoginFor(user);
    }
}
