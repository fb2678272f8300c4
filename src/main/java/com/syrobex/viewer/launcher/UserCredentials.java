package com.syrobex.viewer.launcher;

import com.syrobex.lib.net.proxy.WebProxyManagementUtilities.ProxyConnectionType;

import java.net.URL;

/**
 * The server, user and connection settings a login is made with: the PACS base URL, the user name
 * and password (or a session id), whether automatic login was used, and how the proxy is reached.
 */
public class UserCredentials {

    private final URL serverUrl;
    private final String username;
    private final String password;
    private final String sessionId;
    private final boolean autoLogin;
    private boolean proxyDetectionEnabled;
    private ProxyConnectionType proxyConnectionType;
    private String proxyHost;
    private int proxyPort;

    public UserCredentials(URL serverUrl, String username, String password, String sessionId, boolean autoLogin) {
        this.serverUrl = serverUrl;
        this.username = username;
        this.password = password;
        this.sessionId = sessionId;
        this.autoLogin = autoLogin;
    }

    /** Copies every setting of the given credentials. */
    protected UserCredentials(UserCredentials other) {
        this(other.serverUrl, other.username, other.password, other.sessionId, other.autoLogin);
        this.proxyDetectionEnabled = other.proxyDetectionEnabled;
        this.proxyConnectionType = other.proxyConnectionType;
        this.proxyHost = other.proxyHost;
        this.proxyPort = other.proxyPort;
    }

    public URL getServerUrl() {
        return serverUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    /**
     * Returns whether these credentials came from the stored automatic login of the given user
     * (user names compared without case).
     */
    public boolean isAutoLoginFor(String user) {
        return autoLogin && username != null && username.equalsIgnoreCase(user);
    }

    public boolean isProxyDetectionEnabled() {
        return proxyDetectionEnabled;
    }

    public void setProxyDetectionEnabled(boolean proxyDetectionEnabled) {
        this.proxyDetectionEnabled = proxyDetectionEnabled;
    }

    public void setProxyConnectionType(ProxyConnectionType proxyConnectionType) {
        this.proxyConnectionType = proxyConnectionType;
    }

    public ProxyConnectionType getProxyConnectionType() {
        return proxyConnectionType;
    }

    public boolean usesAutomaticProxy() {
        return proxyConnectionType == ProxyConnectionType.AUTOMATIC;
    }

    public boolean usesManualProxy() {
        return proxyConnectionType == ProxyConnectionType.MANUAL;
    }

    /** Sets a manual proxy at the given host and port. */
    public void setManualProxy(String host, int port) {
        this.proxyHost = host;
        this.proxyPort = port;
        this.proxyConnectionType = ProxyConnectionType.MANUAL;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getProxyPort() {
        return proxyPort;
    }
}
