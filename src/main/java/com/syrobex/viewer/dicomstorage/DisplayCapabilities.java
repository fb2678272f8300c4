package com.syrobex.viewer.dicomstorage;

/**
 * What the displays can show; 12-bit monochrome output is on when the system property
 * {@code melvavo.display.mono12} is true.
 */
public final class DisplayCapabilities {
    private static final DisplayCapabilities INSTANCE = new DisplayCapabilities();

    private DisplayCapabilities() {
    }

    public static DisplayCapabilities getInstance() {
        return INSTANCE;
    }

    public boolean isMonochrome12BitEnabled() {
        return Boolean.getBoolean("melvavo.display.mono12");
    }
}
