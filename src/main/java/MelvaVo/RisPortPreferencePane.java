/*
 * Preference pane for a RIS host name and port. buildControls seeds two text fields from the
 * settings and lays them out. applyValues writes the fields' text back, so buildControls must run
 * first to create the fields.
 */
package MelvaVo;

import Viewer.Preferences.SimplePreferencePane;

import com.syrobex.viewer.integration.IntegrationMessages;

import javax.swing.JTextField;

public class RisPortPreferencePane extends SimplePreferencePane {
    private final RisPortSettings settings;

    // UI Controls
    private JTextField hostnameField;
    private JTextField portField;

    public RisPortPreferencePane(final String nodeName, final RisPortSettings settings) {
        // The preference scope comes from the settings, so the pane saves where the settings read
        // from.
        super(nodeName, settings.getPreferenceScope());
        this.settings = settings;
    }

    @Override
    protected void buildControls() {
        hostnameField = new JTextField(settings.getHostname(), 30);
        // The port is held as text, so the field shows the stored string exactly as saved.
        portField = new JTextField(settings.getPort(), 30);

        addField(IntegrationMessages.getString("RisPortLauncherPreferencePane.HostnameURL.Label"), hostnameField);
        addField(IntegrationMessages.getString("RisPortLauncherPreferencePane.HostnamePort.Label"), portField);
        // Layout is finished only after both fields are added.
        finishLayout();
    }

    @Override
    protected void applyValues() {
        settings.setHostname(hostnameField.getText());
        // The text is stored as typed, without checking that it is a number.
        settings.setPort(portField.getText());
    }
}
