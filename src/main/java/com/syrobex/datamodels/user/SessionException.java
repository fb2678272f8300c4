package com.syrobex.datamodels.user;

/**
 * Thrown by a server call when the caller's session is not usable; the failure type tells why.
 */
public class SessionException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The session existed but timed out. */
    public static final String SESSION_EXPIRED = "SESSION_EXPIRED";

    /** The session id is unknown to the server. */
    public static final String BAD_SESSION_ID = "BAD_SESSION_ID";

    private final String failureType;

    public SessionException(String failureType, String message) {
        super(message);
        this.failureType = failureType;
    }

    /**
     * @return {@link #SESSION_EXPIRED} or {@link #BAD_SESSION_ID}
     */
    public String getFailureType() {
        return failureType;
    }
}
