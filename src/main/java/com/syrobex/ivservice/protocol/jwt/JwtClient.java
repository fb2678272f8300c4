package com.syrobex.ivservice.protocol.jwt;

import com.syrobex.ivservice.protocol.ServiceProxies;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

/**
 * Opens the server's token service for one client and session.
 */
public final class JwtClient {

    /** Name of the service under the server's service root. */
    public static final String SERVICE_NAME = "JwtService";

    private JwtClient() {
    }

    /**
     * @throws com.syrobex.lib.serialization.exception.UnsupportedProtocolException when the
     *         server does not offer the token service
     * @throws ServiceException when the server cannot be reached
     */
    public static JwtService1 createService(URL baseUrl, String clientId, String sessionId) throws ServiceException {
        return ServiceProxies.create(baseUrl, SERVICE_NAME, JwtService1.class, "clientId", clientId, "SID", sessionId);
    }
}
