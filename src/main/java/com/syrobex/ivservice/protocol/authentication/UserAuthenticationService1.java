package com.syrobex.ivservice.protocol.authentication;

import com.syrobex.ivservice.protocol.authentication.model.UserAuthenticationResult;

import java.util.Date;

/**
 * Version 1 of the server's login service: password login, then the multi-factor steps when the
 * result asks for them.
 */
public interface UserAuthenticationService1 {

    /**
     * @param lastMfaVerification when this user last passed multi-factor verification on this
     *        client, or null
     */
    UserAuthenticationResult authenticate(String username, String password, Date lastMfaVerification)
            throws UserAuthenticationException;

    /**
     * Completes the first multi-factor set-up with the code from the user's authenticator app.
     */
    UserAuthenticationResult authenticateMfaSetup(String username, String password, String sessionId,
            String secretKey, String code) throws UserAuthenticationException;

    /**
     * Completes a login with the user's multi-factor code.
     */
    UserAuthenticationResult authenticateMfa(String username, String password, String sessionId, String code)
            throws UserAuthenticationException;
}
