package com.syrobex.integration.ie;

import com.syrobex.win32com.ComControl;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import ezjcom.JComVariant;

/**
 * Internet Explorer driven as a COM automation server (Windows only).
 */
public class InternetExplorerComObject extends ComControl {
    public static final String CLASS_ID = "InternetExplorer.Application";

    /** The numbers Navigate takes for the navigation flag names its callers pass; "" is none. */
    private static final Map<String, Integer> NAVIGATION_FLAGS = Map.of("", 0, "navVirtualTab", 0x4000);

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
     * @param flags how to open it (a navigation flag name such as "navVirtualTab", or "" for none), passed
     *        to Navigate as the flag's number
     * @param targetFrameName the window or frame to open it in
     */
    public void navigate(String url, String flags, String targetFrameName) throws ComControlException {
        Integer number = NAVIGATION_FLAGS.get(flags);
        invoke("Navigate", new JComVariant(url), number == null ? new JComVariant(flags) : new JComVariant(number),
            new JComVariant(targetFrameName));
    }

    /**
     * Posts URL-encoded form data to the address.
     */
    public void post(String url, String formData) throws ComControlException {
        invoke("Navigate", new JComVariant(url), new JComVariant(0), new JComVariant(""),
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
