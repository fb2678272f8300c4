package com.syrobex.ivservice.protocol.jwt;

import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Thrown by the token service when the server has no keys to sign tokens with.
 */
public class MissingKeyJwtServiceException extends ServiceException {

    private static final long serialVersionUID = 1L;

    public MissingKeyJwtServiceException(String message) {
        super(message);
    }
}
