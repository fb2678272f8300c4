package com.syrobex.viewer.im.roster;

/**
 * What a chat connection logs in with: the server host, the XMPP service (domain) name, the user,
 * the password and the resource naming this client.
 */
public class Credentials {
    private final String host;
    private final String serviceName;
    private final String username;
    private final String password;
    private final String resource;

    public Credentials(String host, String serviceName, String username, String password, String resource) {
        this.host = host;
        this.serviceName = serviceName;
        this.username = username;
        this.password = password;
        this.resource = resource;
    }

    public String getHost() {
        return host;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getResource() {
        return resource;
    }
}
