package com.syrobex.worklist.integration;

/**
 * Tells whether the program runs in a multi-user terminal session (Citrix).
 */
public final class MultiUserSessionInfo {

    private MultiUserSessionInfo() {
    }

    /** True when the session name given by the terminal server is a Citrix (ICA) one. */
    public static boolean isCitrixSession() {
        String sessionName = System.getenv("SESSIONNAME");
        return sessionName != null && sessionName.toUpperCase().startsWith("ICA");
    }
}
