package com.syrobex.lib.webbrowser;

import com.syrobex.lib.logging.DebugUtilities;

import java.net.URL;
import java.util.logging.Logger;

/**
 * A launcher for platforms where the integration has no browser to drive: requests are only
 * logged (the pages asked for in the program's log), and no window ever shows.
 */
public class NoopWebLauncher implements WebLauncher {
    private static final Logger LOG = Logger.getLogger(NoopWebLauncher.class.getName());

    @Override
    public void post(URL url, String data) {
        DebugUtilities.printTrace("No browser on this platform; not posting to " + url);
    }

    @Override
    public void navigate(URL url) {
        DebugUtilities.printTrace("No browser on this platform; not opening " + url);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
        LOG.fine("No browser on this platform; nothing to show or hide");
    }

    @Override
    public boolean close() {
        return false;
    }

    @Override
    public void setBrowserListener(BrowserListener listener) {
        LOG.fine("No browser on this platform; the listener is never called");
    }

    @Override
    public void removeBrowserListener() {
        LOG.fine("No browser on this platform; no listener to remove");
    }
}
