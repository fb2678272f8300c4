package com.syrobex.lib.webbrowser.ie32;

import com.syrobex.integration.ie.InternetExplorerComObject;
import com.syrobex.lib.webbrowser.WebLauncherInternetExplorer;
import com.syrobex.win32com.ComControl.ComControlException;

/**
 * An Internet Explorer launcher for the 32-bit browser, whose address bar, menu bar and tool bar
 * can be hidden. The bars are set on the window when it is created.
 */
public class WebLauncherIE32 extends WebLauncherInternetExplorer {
    private final boolean showOnCreate;
    private boolean addressBar = true;
    private boolean menuBar = true;
    private boolean toolBar = true;

    /**
     * @param showOnCreate whether the window shows as soon as it is created
     */
    public WebLauncherIE32(boolean showOnCreate) {
        this.showOnCreate = showOnCreate;
    }

    public void showAddressBar(boolean show) {
        addressBar = show;
    }

    public void showMenuBar(boolean show) {
        menuBar = show;
    }

    public void showToolBar(boolean show) {
        toolBar = show;
    }

    @Override
    protected void configure(InternetExplorerComObject created) throws ComControlException {
        created.setBar("AddressBar", addressBar);
        created.setBar("MenuBar", menuBar);
        created.setBar("ToolBar", toolBar);
        created.setVisible(showOnCreate);
    }
}
