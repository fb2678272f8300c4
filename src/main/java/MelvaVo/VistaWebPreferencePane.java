/*
 * Preference pane for VistaWeb: a server URL field, then an authentication block whose checkbox
 * chooses between shared site credentials and the user's own name, site code, DUZ and SSN. While
 * the box is checked, the personal fields are disabled and show the shared values. Unchecking it
 * enables the fields and shows the personal values. applyChanges writes the values to the session
 * state, saves preferences and then has the launcher manager reload its settings.
 */
package MelvaVo;

import Viewer.Preferences.BasePreferencePane;
import Viewer.Session.ViewerSession;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class VistaWebPreferencePane extends BasePreferencePane
{
  private static final String urlLabelText = "Server Base URL:";
  private static final String authHeading = "VistaWeb Authentication";
  final VistaWebSessionState state;
  private final VistaWebLauncherManager controller;
  private JTextField urlField;
  JCheckBox useSiteConfigBox;
  private JTextField usernameField;
  private JTextField siteCodeField;
  private JTextField duzField;
  private JPasswordField ssnField;
  private JLabel ssnNoticeLabel;
  private JLabel duzHintLabel;

  public VistaWebPreferencePane(ViewerSession session, VistaWebSessionState sessionState, VistaWebLauncherManager launcherManager)
  {
    super(sessionState.getDisplayName(), session.getUserPreferences().getPreferenceNode());

    this.state = sessionState;
    this.controller = launcherManager;
  }

  public void buildContent()
  {
    this.urlField = new JTextField(this.state.getServerBaseUrl(), 30);
    addRow("Server Base URL:", this.urlField);

    this.useSiteConfigBox = new JCheckBox(VistaWebFeature.useSiteConfigLabel, this.state.isUseSiteConfigs());
    this.useSiteConfigBox.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent event)
      {
        // ChangeListener also fires on presses and rollovers, so events where the box already
        // matches the state are ignored; only a real toggle writes through and refreshes the
        // fields.
        if (VistaWebPreferencePane.this.useSiteConfigBox.isSelected() == VistaWebPreferencePane.this.state.isUseSiteConfigs())
        {
          return;
        }
        // The state changes at once, before applyChanges, so the fields shown next come from the
        // other credential source.
        VistaWebPreferencePane.this.state.setUseSiteConfigs(VistaWebPreferencePane.this.useSiteConfigBox.isSelected());
        VistaWebPreferencePane.this.updateFieldStates();
      }
    });
    this.usernameField = new JTextField(20);
    this.siteCodeField = new JTextField(20);
    this.duzField = new JTextField(20);
    this.ssnField = new JPasswordField(20);

    addComponents(new Component[] { Box.createVerticalStrut(10) });
    addComponents(new Component[] { new JLabel("VistaWeb Authentication") });
    addComponents(new Component[] { new JSeparator(JSeparator.HORIZONTAL) });
    addComponents(new Component[] { Box.createVerticalStrut(6) });
    addComponent(this.useSiteConfigBox);
    addComponents(new Component[] { Box.createVerticalStrut(2) });
    addRow(VistaWebFeature.usernameLabel, this.usernameField);
    addComponents(new Component[] { Box.createVerticalStrut(2) });
    addRow(VistaWebFeature.siteCodeLabel, this.siteCodeField);
    addComponents(new Component[] { Box.createVerticalStrut(2) });
    addRow("User DUZ:", this.duzField);
    // The 2 is Swing's LEFT horizontal alignment for the icon and text.
    this.duzHintLabel = new JLabel("Ask your IntelePACS Administrator for your DUZ", IconLoader.loadIcon("info-icon-grey-16x16.png"), 2);

    addRow("", this.duzHintLabel);
    addComponents(new Component[] { Box.createVerticalStrut(2) });
    addRow("User SSN:", this.ssnField);
    this.ssnNoticeLabel = new JLabel("<html>For security purposes, your SSN is never stored and you  <br> need to reenter it every time you restart MelvaVo</html>", IconLoader.loadIcon("info-icon-grey-16x16.png"), 2);

    addRow("", this.ssnNoticeLabel);

    // Must run after every field and both labels exist, because it touches all of them.
    updateFieldStates();
    addExtraControls();

    finishLayout();
  }

  final void updateFieldStates()
  {
    // Example: with the box checked, editable is false, so the four fields are greyed out and
    // filled from the shared values, and both hint labels are hidden.
    boolean editable = !this.state.isUseSiteConfigs();

    this.usernameField.setEnabled(editable);
    this.siteCodeField.setEnabled(editable);
    this.duzField.setEnabled(editable);
    this.ssnField.setEnabled(editable);
    this.usernameField.setText(this.state.getEffectiveUserName());
    this.siteCodeField.setText(this.state.getEffectiveSiteCode());
    this.duzField.setText(this.state.getEffectiveDuz());
    // getEffectiveSsn gives null when no personal SSN was stored under this session's key, and
    // setText(null) leaves the field empty.
    this.ssnField.setText(this.state.getEffectiveSsn());

    this.duzHintLabel.setVisible(editable);
    this.ssnNoticeLabel.setVisible(editable);
  }

  /**
   * Empty hook that runs after the standard rows and before finishLayout, so subclasses can append
   * controls.
   */
  protected void addExtraControls()
  {
  }

  public void applyChanges()
  {
    this.state.setUseSiteConfigs(this.useSiteConfigBox.isSelected());
    this.state.setServerBaseUrl(this.urlField.getText());
    // With the box checked, the personal values are left as they were, so unchecking it later
    // shows them again.
    if (!this.useSiteConfigBox.isSelected())
    {
      this.state.setUserSiteCode(this.siteCodeField.getText());
      this.state.setUserName(this.usernameField.getText());
      this.state.setUserDuz(this.duzField.getText());
      // getPassword returns a char array; String.valueOf turns it into the text kept in the
      // in-memory SSN map, not in preferences.
      this.state.storeSsn(String.valueOf(this.ssnField.getPassword()));
    }
    // The state is fully updated and saved before the manager is told to reload.
    savePreferences();
    this.controller.reloadSettings();
  }

  protected void savePreferences()
  {
    this.state.saveUserPreferences();
  }
}
