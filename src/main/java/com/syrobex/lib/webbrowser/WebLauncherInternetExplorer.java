/*
 * Drives one Internet Explorer window over COM for the web launcher. Navigation and form posts go
 * to a window that browser() makes on first use and the overridable configure sets up, and each
 * one that succeeds is reported to the registered listener. The window reference and the listener
 * are the shared state, and creating, querying and closing the window synchronize on this
 * launcher. close quits the window and clears the reference, so the next call makes a fresh one.
 * COM failures come back as IllegalStateException, as JComException from the map-based post, or as
 * false from the query methods.
 */
package com.syrobex.lib.webbrowser;

import com.syrobex.integration.ie.InternetExplorerComObject;
import com.syrobex.win32com.ComControl.ComControlException;

import ezjcom.JComException;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Opens pages in an Internet Explorer window driven through COM (Windows only). The window is
 * created on first use; where there is no COM, that fails and the failure reaches the caller.
 */
public class WebLauncherInternetExplorer implements WebLauncher {
    /**
     * Null until first use and again after close; only browser() sets it to a window.
     */
    private InternetExplorerComObject browser;
    /**
     * Told navigatedUrl after each navigate or post, and quit after a close that succeeds; null
     * means nobody is told.
     */
    private BrowserListener listener;

    /**
     * configure runs before the field is set, so a window whose setup throws is not kept and the
     * next call starts over with a new instance.
     */
    private synchronized InternetExplorerComObject browser() throws ComControlException {
        if (browser == null) {
            InternetExplorerComObject created = InternetExplorerComObject.createInstance();
            configure(created);
            browser = created;
        }
        return browser;
    }

    /**
     * Sets up a newly created browser window; shows it.
     */
    protected void configure(InternetExplorerComObject created) throws ComControlException {
        created.setVisible(true);
    }

    /**
     * Posts the parameters as a URL-encoded form to the address.
     */
    public void post(String url, Map<String, String> parameters)
        throws UnsupportedEncodingException, MalformedURLException, JComException {
        StringBuilder data = new StringBuilder();
        // Joins the encoded pairs with '&' in the map's iteration order; for example q="a b" then
        // n="1" gives q=a+b&n=1, and an empty map posts an empty body.
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            if (data.length() > 0) {
                data.append('&');
            }
            data.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        // Parsed before any COM call, so a malformed address fails without creating the window.
        URL address = new URL(url);
        try {
            browser().post(address.toExternalForm(), data.toString());
        } catch (ComControlException e) {
            throw asJComException(e);
        }
        // The listener gets the URL's external form, not the raw string passed in.
        navigated(address.toExternalForm());
    }

    @Override
    public void post(URL url, String data) {
        try {
            browser().post(url.toExternalForm(), data);
        } catch (ComControlException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        navigated(url.toExternalForm());
    }

    @Override
    public void navigate(URL url) {
        try {
            browser().navigate(url.toExternalForm(), "", "");
        } catch (ComControlException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        navigated(url.toExternalForm());
    }

    private void navigated(String url) {
        BrowserListener current = listener;
        if (current != null) {
            current.navigatedUrl(url);
        }
    }

    /**
     * Returns the JComException the COM layer wrapped, if there is one; otherwise makes a new one
     * from the message alone.
     */
    private static JComException asJComException(ComControlException e) {
        if (e.getCause() instanceof JComException) {
            return (JComException) e.getCause();
        }
        return new JComException(e.getMessage());
    }

    @Override
    public boolean isAvailable() {
        try {
            // Creating the window is the test, so a true result leaves a window open, shown by the
            // default configure.
            browser();
            return true;
        } catch (ComControlException e) {
            return false;
        }
    }

    @Override
    public synchronized boolean isVisible() {
        // Does not create a window: having none counts as not visible.
        if (browser == null) {
            return false;
        }
        try {
            return browser.isVisible();
        } catch (ComControlException e) {
            return false;
        }
    }

    @Override
    public void setVisible(boolean visible) {
        try {
            browser().setVisible(visible);
        } catch (ComControlException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * Brings the window in front of the others.
     */
    public void toFront() {
        try {
            browser().toFront();
        } catch (ComControlException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    @Override
    public synchronized boolean close() {
        if (browser == null) {
            return false;
        }
        try {
            browser.quit();
        } catch (ComControlException e) {
            return false;
        } finally {
            // Runs even when quit throws, so a failed close still drops the window; in that case
            // false is returned and the listener is not told.
            browser = null;
        }
        BrowserListener current = listener;
        if (current != null) {
            current.quit();
        }
        return true;
    }

    @Override
    public synchronized void setBrowserListener(BrowserListener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void removeBrowserListener() {
        listener = null;
    }
}
