/*
 * Adds three calls that match the version 1 calls but also take a client id; they use the same
 * result and exception types, and a proxy of this interface also offers the version 1 calls.
 */
package com.syrobex.ivservice.protocol.authentication;

import com.syrobex.ivservice.protocol.authentication.model.UserAuthenticationResult;

import java.util.Date;

/**
 * Version 2 of the login service: the version 1 calls, also given the client id.
 */
public interface UserAuthenticationService2 extends UserAuthenticationService1 {

    /**
     * Same as authenticate, with clientId placed right after the password; the two MFA variants
     * below put it in the same place.
     */
    UserAuthenticationResult authenticateWithClientId(String username, String password, String clientId,
            Date lastMfaVerification) throws UserAuthenticationException;

    UserAuthenticationResult authenticateMfaSetupWithClientId(String username, String password, String clientId,
            String sessionId, String secretKey, String code) throws UserAuthenticationException;

    UserAuthenticationResult authenticateMfaWithClientId(String username, String password, String clientId,
            String sessionId, String code) throws UserAuthenticationException;
}
