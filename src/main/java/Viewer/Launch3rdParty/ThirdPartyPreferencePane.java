/*
 * Edits the command line that starts a third-party program: initComponents fills the field from
 * the config's executable path, and savePreferences writes the field back and refreshes the
 * launcher.
 */
package Viewer.Launch3rdParty;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.gui.PreferencePane;

import javax.swing.JTextField;

/**
 * The user-preferences pane of a third-party program: the command line that starts it.
 */
public class ThirdPartyPreferencePane extends PreferencePane {

    private final ThirdPartyConfig config;
    private final ThirdPartyLauncher launcher;
    private final JTextField pathField = new JTextField(30);

    public ThirdPartyPreferencePane(String name, ViewerSession session, ThirdPartyConfig config, ThirdPartyLauncher launcher) {
        super(name, config.getPreferenceNode());
        this.config = config;
        this.launcher = launcher;
    }

    @Override
    protected void initComponents() {
        String path = config.getExecutablePath();
        // A missing path shows as an empty field rather than failing.
        pathField.setText(path == null ? "" : path);
        addLabel("Application path");
        addComponent(pathField);
        finishLayout();
    }

    @Override
    protected void savePreferences() {
        // Trimmed, so a blank entry is stored as an empty path.
        config.setExecutablePath(pathField.getText().trim());
        // Re-evaluates the launch action; this does nothing until the action has been created.
        launcher.refresh();
    }
}
