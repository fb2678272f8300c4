/*
 * Adds one item to the MENU-type menu of the viewing windows that opens the dashboard address from
 * the site's control file in the desktop browser. isAvailable offers the feature only to users
 * with the third-party viewer privilege at sites where that address is set. The menu action reads
 * the address again each time it is chosen.
 */
package com.syrobex.viewer.integration.clairvoyancedashboard;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.ViewerMenuTypes;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.webbrowser.WebLauncherDesktop;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
 * The dashboard of the Clairvoyance integration: a menu item of the viewing windows that opens
 * the dashboard page configured for the site ({@code ClairvoyanceDashboard-URL}) in the browser.
 */
public class ClairvoyanceDashboardFeature extends BaseFeature {
    static final String NAME = "ClairvoyanceDashboard";
    static final String SECTION = "InteleViewer3rdParty";
    /**
     * The key is the feature name followed by -URL, read from the SECTION section.
     */
    static final String URL_KEY = NAME + "-URL";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getUIName() {
        return "Clairvoyance dashboard";
    }

    /** Offered to users of third-party viewers at sites that configure the dashboard's address. */
    public boolean isAvailable(ViewerSession session, ControlFile controlFile, Collection<Privilege> privileges) {
        // A value of only spaces trims to an empty address, so the feature is not offered.
        return privileges.contains(PrivilegeSet.THIRD_PARTY_VIEWER) && !getDashboardUrl(controlFile).isEmpty();
    }

    static String getDashboardUrl(ControlFile controlFile) {
        // A missing control file and a missing value both give an empty address, and surrounding
        // spaces are removed.
        String url = controlFile == null ? null : controlFile.GetStringValue(SECTION, URL_KEY, "");
        return url == null ? "" : url.trim();
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        final ViewerSession session = frame.getSession();
        return new FrameExtender(session) {
            @Override
            public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
                // Only menus of type MENU get the item; false is returned for every other menu
                // type.
                if (menuType != ViewerMenuTypes.MENU) {
                    return false;
                }
                menu.add(new JMenuItem(new AbstractAction(getUIName()) {
                    @Override
                    public void actionPerformed(ActionEvent event) {
                        openDashboard(session);
                    }
                }));
                return true;
            }
        };
    }

    static void openDashboard(ViewerSession session) {
        String url = getDashboardUrl(session.getControlFile());
        try {
            // An empty or malformed address, such as one with no protocol, throws
            // MalformedURLException and is only logged as a warning.
            new WebLauncherDesktop().navigate(new URL(url));
        } catch (MalformedURLException e) {
            DebugManager.getDefault().printWarning("Bad Clairvoyance dashboard address: " + url);
        }
    }
}
