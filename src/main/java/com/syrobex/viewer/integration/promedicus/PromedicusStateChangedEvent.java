package com.syrobex.viewer.integration.promedicus;

import java.util.EventObject;

/**
 * Published on the session when the Pro Medicus state changes (the order shown, the
 * synchronisation, the configured tools), so the windows refresh their actions.
 */
public class PromedicusStateChangedEvent extends EventObject {
    private static final long serialVersionUID = 1L;

    public PromedicusStateChangedEvent(Object source) {
        super(source);
    }
}
