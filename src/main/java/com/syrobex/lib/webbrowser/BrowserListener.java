package com.syrobex.lib.webbrowser;

/**
 * Told what happens in a browser window a launcher controls.
 */
public interface BrowserListener {

    void navigatedUrl(String url);

    void documentComplete();

    /**
     * The browser window was closed.
     */
    void quit();
}
