package com.syrobex.tools.lib;

import java.awt.Frame;

/**
 * Window handling that depends on the platform.
 */
public final class PlatformGuiUtilities {

    private PlatformGuiUtilities() {
    }

    /**
     * Restores the frame if it is iconified and brings it to the front, without the extra
     * always-on-top toggling some Linux window managers would otherwise need.
     */
    public static void moveToFrontButSkipLinuxHacks(Frame frame) {
        if ((frame.getExtendedState() & Frame.ICONIFIED) != 0) {
            frame.setExtendedState(frame.getExtendedState() & ~Frame.ICONIFIED);
        }
        if (!frame.isVisible()) {
            frame.setVisible(true);
        }
        frame.toFront();
        frame.requestFocus();
    }
}
