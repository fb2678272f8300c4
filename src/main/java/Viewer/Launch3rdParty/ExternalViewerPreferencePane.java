/*
 * Builds the preferences pane of an external viewer that shows the server base URL from its
 * settings as read-only text, titled with the launcher's display name and bound to the settings'
 * preference node.
 */
package Viewer.Launch3rdParty;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.gui.PreferencePane;

import javax.swing.JLabel;

/**
 * The user-preferences pane of an external viewer: the server it opens.
 */
public class ExternalViewerPreferencePane extends PreferencePane {

    private final ExternalViewerSettings settings;

    public ExternalViewerPreferencePane(ViewerSession session, ExternalViewerSettings settings, ExternalViewerLauncher launcher) {
        super(launcher.getDisplayName(), settings.getPreferenceNode());
        this.settings = settings;
    }

    @Override
    protected void initComponents() {
        // The URL is read each time the components are built, so the label shows the value of that
        // moment.
        String url = settings.getServerBaseUrl();
        addLabel("Server");
        // A null URL shows as an empty label.
        addComponent(new JLabel(url == null ? "" : url));
        finishLayout();
    }
}
