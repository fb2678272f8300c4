package com.syrobex.integration.ie;

import com.syrobex.win32com.ComControl;

import java.nio.charset.StandardCharsets;

import ezjcom.JComVariant;

/**
 * Internet Explorer driven as a COM automation server (Windows only).
 */
public class InternetExplorerComObject extends ComControl {
    public static final String CLASS_ID = "InternetExplorer.Application";

    public InternetExplorerComObject() throws ComControlException {
        super(CLASS_ID);
    }

    public static InternetExplorerComObject createInstance() throws ComControlException {
        return new InternetExplorerComObject();
    }

    public boolean isBusy() throws ComControlException {
        return invoke("Busy").getBoolean();
    }

    public boolean isVisible() throws ComControlException {
        return invoke("Visible").getBoolean();
    }

    public void setVisible(boolean visible) throws ComControlException {
        putProperty("Visible", new JComVariant(visible));
    }

    /**
     * Opens the address.
     *
     * @param flags how to open it (a navigation flag name such as "navVirtualTab")
     * @param targetFrameName the window or frame to open it in
     */
    public void navigate(String url, String flags, String targetFrameName) throws ComControlException {
        invoke("Navigate", new JComVariant(url), new JComVariant(flags), new JComVariant(targetFrameName));
    }

    /**
     * Posts URL-encoded form data to the address.
     */
    public void post(String url, String formData) throws ComControlException {
        invoke("Navigate", new JComVariant(url), new JComVariant(""), new JComVariant(""),
            new JComVariant(formData.getBytes(StandardCharsets.US_ASCII)),
            new JComVariant("Content-Type: application/x-www-form-urlencoded\r\n"));
    }

    /**
     * Shows or hides one of the window's bars ("AddressBar", "MenuBar", "ToolBar").
     */
    public void setBar(String bar, boolean shown) throws ComControlException {
        putProperty(bar, new JComVariant(shown));
    }

    public void toFront() throws ComControlException {
        putProperty("Visible", new JComVariant(true));
        invoke("SetFocus");
    }

    public void quit() throws ComControlException {
        invoke("Quit");
    }
}
