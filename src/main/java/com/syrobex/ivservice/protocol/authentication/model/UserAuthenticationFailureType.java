package com.syrobex.ivservice.protocol.authentication.model;

/**
 * Why the login service refused a login; the names match the client's authentication result codes.
 */
public enum UserAuthenticationFailureType {
    INVALID_USERNAME_PASSWORD,
    ACCOUNT_EXPIRED,
    PASSWORD_EXPIRED,
    LOCKED_ACCOUNT,
    MAX_FAILURES,
    NEW_ACCOUNT,
    LDAP_CREDENTIALS,
    LDAP_ERROR,
    SID_ERROR,
    MAC_ERROR,
    INVALID_MFA_TOKEN
}
