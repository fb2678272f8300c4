package com.syrobex.worklist.integration;

/**
 * Where the worklist reports its errors to the user.
 */
public interface WorklistErrorList {
    /** Reports the error and draws the user's attention to it. */
    void add(String message);

    /** Records the error without drawing attention. */
    void addSilently(String message);
}
