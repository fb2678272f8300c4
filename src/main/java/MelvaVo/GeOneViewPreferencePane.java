/*
 * Preference form for the GE OneView base URL, username and password held by a
 * GeOneViewIntegration. Fields start from the integration's current values. Any edit reveals a
 * warning panel, but only while the integration is available. On apply, if any field differs from
 * the stored value, all three are pushed to the integration, which saves them, and availability is
 * checked again.
 */
package MelvaVo;

import GuiUtilities.Layouts.GridBagBuilder;

import Viewer.Preferences.FormPreferencePane;

import com.syrobex.viewer.integration.Messages;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class GeOneViewPreferencePane extends FormPreferencePane {

    /**
     * Looked up once, when the class is initialised.
     */
    static final String changeWarningMessage = Messages.getString("GEOneViewPreferencePane.ChangeWarning.TextArea.Message");

    private GeOneViewIntegration integration;
    private JTextField urlField;
    private JTextField usernameField;
    /**
     * Declared as JTextField but holds a JPasswordField, and it is read through getText like the
     * other fields.
     */
    private JTextField passwordField;
    private JPanel warningPanel;

    protected GeOneViewPreferencePane(GeOneViewIntegration integration) {
        // The form is given the root user-preference node; the values themselves are saved by the
        // integration into its own feature node.
        super("GE OneView", integration.getSession().getUserPreferences().getRootNode());
        this.integration = integration;
    }

    @Override
    protected void buildControls() {
        // One listener is shared by all three fields, so any insert, remove or attribute change in
        // any of them calls updateWarningVisibility.
        DocumentListener changeListener = new DocumentListener() {
            @Override public void changedUpdate(DocumentEvent e) { updateWarningVisibility(); }
            @Override public void insertUpdate(DocumentEvent e) { updateWarningVisibility(); }
            @Override public void removeUpdate(DocumentEvent e) { updateWarningVisibility(); }
        };

        // A null stored value gives an empty field 30 columns wide.
        urlField = new JTextField(integration.getBaseUrl(), 30);
        urlField.getDocument().addDocumentListener(changeListener);
        addField(Messages.getString("GEOneViewPreferencePane.URL.Label"), urlField);

        usernameField = new JTextField(integration.getUsername(), 30);
        usernameField.getDocument().addDocumentListener(changeListener);
        addField(Messages.getString("GEOneViewPreferencePane.Username.Label"), usernameField);

        passwordField = new JPasswordField(integration.getPassword(), 30);
        passwordField.getDocument().addDocumentListener(changeListener);
        addField(Messages.getString("GEOneViewPreferencePane.Password.Label"), passwordField);

        warningPanel = new JPanel(new GridBagLayout());
        GridBagBuilder gbb = new GridBagBuilder().setInsets(10, 5, 10, 5).setAnchor(GridBagConstraints.NORTH);

        warningPanel.add(new JLabel("", IconLoader.loadIcon("warning.png", 20, 20),  SwingConstants.LEFT),
                gbb.setLocation(0,2).getConstraints());

        JTextArea warningTextArea = new JTextArea(changeWarningMessage); // Multi-line message to display
        warningTextArea.setWrapStyleWord(true);
        warningTextArea.setLineWrap(true);
        warningTextArea.setEditable(false);
        warningTextArea.setOpaque(false); // Makes it look like a label
        warningTextArea.setColumns(40);
        warningPanel.add(warningTextArea,
                gbb.setLocation(1,2).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).getConstraints());

        // The warning sits at grid row 10 and spans three columns, below the label and field rows
        // added by addField.
        add(warningPanel, gbb.setLocation(0, 10).setFill(GridBagConstraints.HORIZONTAL, 1.0, 0.0).setSize(3, 1).getConstraints());
        warningPanel.setVisible(false); // hidden until a field is changed

        finishLayout();
    }

    /**
     * Updates the warning panel visibility.
     */
    final void updateWarningVisibility() {
        /*
         * We don't show the warning if the GEOneView feature is not enabled. It would make no sense to warn the
         * user about an info change he's unknowingly making. 
         */
        if(!integration.isAvailable()) {
            // The panel stays hidden for an unavailable integration.
            return;
        }
        // Nothing ever hides the panel again, so it stays visible even if the user types the
        // original values back.
        warningPanel.setVisible(true);
    }

    /**
     * 
     * @return true if any field differs from the stored value
     */
    private boolean hasChanges() {
        // A null stored value counts as equal to an empty field, and no trimming is done. For
        // example, stored null with field "" is unchanged, while stored "abc" with field "abc " is
        // changed.
        String pUrl = urlField.getText();
        String pUser = usernameField.getText();
        String pPass = passwordField.getText();
        String iUrl = integration.getBaseUrl();
        String iUser = integration.getUsername();
        String iPass = integration.getPassword();
        
        boolean urlChanged = iUrl == null ? !pUrl.isEmpty() : !iUrl.equals(pUrl);
        boolean userChanged = iUser == null ? !pUser.isEmpty() : !iUser.equals(pUser);
        boolean passChanged = iPass == null ? !pPass.isEmpty() : !iPass.equals(pPass);
        
        return urlChanged || userChanged || passChanged;
    }
    
    @Override
    protected void applyChanges() {
        // When anything differs, all three fields are written. An emptied field is stored as ""
        // rather than skipped, because getText never returns null.
        if(hasChanges()) {
            integration.setBaseUrl(urlField.getText());
            integration.setUsername(usernameField.getText());
            integration.setPassword(passwordField.getText());
            // It runs after the three setters, so the login check uses the new values.
            integration.refreshAvailability(); // you might be moving from an invalid to a valid state (or vice-versa)
        }
    }


}
