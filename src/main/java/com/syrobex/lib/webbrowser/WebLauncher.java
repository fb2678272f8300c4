package com.syrobex.lib.webbrowser;

import java.net.URL;

/**
 * Opens web pages in a browser window.
 */
public interface WebLauncher {

    /**
     * Sends the form data to the address, as a browser form submission does.
     *
     * @param data the form data, URL-encoded ("a=1&amp;b=2")
     */
    void post(URL url, String data);

    void navigate(URL url);

    /**
     * @return true when this launcher can open pages on this machine
     */
    boolean isAvailable();

    boolean isVisible();

    void setVisible(boolean visible);

    /**
     * Closes the browser window.
     *
     * @return true when a window was closed
     */
    boolean close();

    void setBrowserListener(BrowserListener listener);

    void removeBrowserListener();
}
