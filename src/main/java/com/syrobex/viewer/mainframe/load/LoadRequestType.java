package com.syrobex.viewer.mainframe.load;

/**
 * Where loaded studies go.
 */
public enum LoadRequestType {
    /** Replace what the current window shows. */
    LOAD_IN_CURRENT,
    /** Open a new window. */
    LOAD_IN_NEW,
    /** Use the session's primary window. */
    LOAD_IN_PRIMARY,
    /** Use the session's secondary window. */
    LOAD_IN_SECONDARY,
    /** Add to what the current window shows. */
    ADD_TO_CURRENT,
    /** Fill the free cells of the current layout. */
    FILL_LAYOUT
}
