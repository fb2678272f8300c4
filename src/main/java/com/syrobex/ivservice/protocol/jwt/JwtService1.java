package com.syrobex.ivservice.protocol.jwt;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Version 1 of the server's token service: gives a signed JSON web token for the caller's session.
 */
public interface JwtService1 {

    /**
     * @return the encoded token
     * @throws MissingKeyJwtServiceException when the server has no signing keys configured
     * @throws ServiceException when the call fails
     */
    String getJwt() throws ServiceException;
}
