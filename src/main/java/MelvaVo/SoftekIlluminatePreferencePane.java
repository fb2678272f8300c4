/*
 * Preference pane with one text field for the port, read from and written back through the session
 * state's preferences.
 */
package MelvaVo;

import Viewer.Preferences.FeaturePreferencePane;

import com.syrobex.viewer.integration.IntegrationMessages;

import javax.swing.JTextField;

public class SoftekIlluminatePreferencePane extends FeaturePreferencePane {

    private final SoftekIlluminateSessionState sessionState;
    private JTextField portField;

    protected SoftekIlluminatePreferencePane(String name, SoftekIlluminateSessionState sessionState) {
        super( name, sessionState.getPreferences() );
        this.sessionState = sessionState;
    }

    @Override
    protected void initComponents() {
        // The field starts with the stored port, which is empty when none is set, and is 30
        // columns wide.
        portField = new JTextField( sessionState.getPort(), 30 );
        addLabeledField(IntegrationMessages.getString( "SoftekIlluminatePreferencePane.HostnamePort.Label" ), portField);
        finishLayout();
    }

    @Override
    protected void applySettings() {
        sessionState.setPort( portField.getText() );
    }

}
