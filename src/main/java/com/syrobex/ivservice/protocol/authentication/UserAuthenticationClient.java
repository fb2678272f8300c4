package com.syrobex.ivservice.protocol.authentication;

import com.syrobex.ivservice.protocol.ServiceProxies;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

/**
 * Opens the server's login service.
 */
public final class UserAuthenticationClient {

    /** Name of the service under the server's service root. */
    public static final String SERVICE_NAME = "UserAuthenticationService";

    private UserAuthenticationClient() {
    }

    /**
     * @return a proxy of the newest service version this client knows
     *         ({@link UserAuthenticationService2}, which is also a {@link UserAuthenticationService1})
     * @throws ServiceException when the server does not offer the service or cannot be reached
     */
    public static Object createService(URL baseUrl, String username) throws ServiceException {
        return ServiceProxies.create(baseUrl, SERVICE_NAME, UserAuthenticationService2.class, "username", username);
    }
}
