package com.syrobex.viewer.integration;

/**
 * Sends the orders opened in the viewer to a port-driven RIS launcher.
 */
public class LauncherWrapper extends RisOrderForwarder {
    public LauncherWrapper(IntegrationConnection launcher) {
        super(launcher);
    }
}
