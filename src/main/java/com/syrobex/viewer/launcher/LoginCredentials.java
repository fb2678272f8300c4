package com.syrobex.viewer.launcher;

import java.net.URL;

/**
 * The automatic-login credentials stored for one PACS base URL. Without a stored entry the user
 * name and password are null and automatic login is off.
 */
public class LoginCredentials implements LaunchConfiguration {

    private final URL pacsUrl;
    private final String username;
    private final String password;

    public LoginCredentials(URL pacsUrl, String username, String password) {
        this.pacsUrl = pacsUrl;
        this.username = username;
        this.password = password;
    }

    @Override
    public URL getPacsUrl() {
        return pacsUrl;
    }

    @Override
    public String getMacAddress() {
        return pacsUrl == null ? "" : pacsUrl.getHost();
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public boolean isAutoLoginEnabled() {
        return username != null;
    }
}
