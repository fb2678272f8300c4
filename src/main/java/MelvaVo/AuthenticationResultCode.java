package MelvaVo;

/**
 * Outcome of a PACS login attempt. The failure names match the login service's failure types.
 */
public enum AuthenticationResultCode {
    NO_RESULT,
    SUCCESS,
    LOAD_ERROR,
    XML_ERROR,
    AUTHENTICATION_SERVICE_ERROR,
    NO_USER,
    PASSWORD_ERROR,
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
