/*
 * Holds one set of image-server connection settings. The full constructor sets agent, SSL and
 * proxy data, while the destination, username and JWT come through setters. The copy constructor
 * carries all thirteen fields, so a copy can be adjusted without touching the original. The
 * series-header client reads these values to choose the URL host, the proxy and the request
 * headers.
 */
package com.syrobex.lib.waveletclient;

/**
 * Connection settings for image-server connections: proxy address and type, destination, SSL,
 * and the credentials sent with each request.
 */
public class ProxyConnectionParameters {
    /**
     * String fields start empty rather than null, so the header checks and toString work before
     * anything is set.
     */
    private String agentName = "";
    private boolean useSsl;
    private String proxyHost = "";
    private int httpProxyPort;
    private int waveletProxyPort;
    private ProxyType proxyType = ProxyType.NO_PROXY;
    private String proxyUsername = "";
    private String proxyPassword = "";
    private String sessionId = "";
    private String username = "";
    private String jwt = "";
    private String destinationHost = "";
    private int destinationPort;

    public ProxyConnectionParameters() {
    }

    /**
     * Leaves username, jwt and destinationHost empty and destinationPort at 0 until their setters
     * are called.
     */
    public ProxyConnectionParameters(String agentName, boolean useSsl, String proxyHost, int httpProxyPort,
            int waveletProxyPort, ProxyType proxyType, String proxyUsername, String proxyPassword, String sessionId) {
        this.agentName = agentName;
        this.useSsl = useSsl;
        // Only proxyHost is guarded against null here. The other strings keep whatever is passed
        // in.
        this.proxyHost = proxyHost == null ? "" : proxyHost;
        this.httpProxyPort = httpProxyPort;
        this.waveletProxyPort = waveletProxyPort;
        this.proxyType = proxyType;
        this.proxyUsername = proxyUsername;
        this.proxyPassword = proxyPassword;
        this.sessionId = sessionId;
    }

    /**
     * Strings and the enum are immutable, so copying the references gives an independent object.
     */
    public ProxyConnectionParameters(ProxyConnectionParameters other) {
        agentName = other.agentName;
        useSsl = other.useSsl;
        proxyHost = other.proxyHost;
        httpProxyPort = other.httpProxyPort;
        waveletProxyPort = other.waveletProxyPort;
        proxyType = other.proxyType;
        proxyUsername = other.proxyUsername;
        proxyPassword = other.proxyPassword;
        sessionId = other.sessionId;
        username = other.username;
        jwt = other.jwt;
        destinationHost = other.destinationHost;
        destinationPort = other.destinationPort;
    }

    public String getAgentName() {
        return agentName;
    }

    public boolean useSsl() {
        return useSsl;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public int getHttpProxyPort() {
        return httpProxyPort;
    }

    public int getWaveletProxyPort() {
        return waveletProxyPort;
    }

    public ProxyType getProxyType() {
        return proxyType;
    }

    public void setProxyType(ProxyType proxyType) {
        this.proxyType = proxyType;
    }

    /**
     * HTTP_PROXY and WAVELET_PROXY both count as using a proxy.
     */
    public boolean useProxy() {
        return proxyType != ProxyType.NO_PROXY;
    }

    public String getProxyUsername() {
        return proxyUsername;
    }

    public String getProxyPassword() {
        return proxyPassword;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public String getDestinationHost() {
        return destinationHost;
    }

    public void setDestinationHost(String destinationHost) {
        this.destinationHost = destinationHost;
    }

    public int getDestinationPort() {
        return destinationPort;
    }

    public void setDestinationPort(int destinationPort) {
        this.destinationPort = destinationPort;
    }

    @Override
    public String toString() {
        // Example: destination "img" port 443 with SSL through an HTTP proxy at "px" gives
        // "img:443 (SSL) via HTTP_PROXY px". A direct connection without SSL gives just "img:443".
        return destinationHost + ":" + destinationPort + (useSsl ? " (SSL)" : "")
                + (useProxy() ? " via " + proxyType + " " + proxyHost : "");
    }
}
