/*
 * Preference page that chooses whether Birads opens automatically or manually, using two grouped
 * radio buttons. initComponents reads the current flag through the integration to pre-select one
 * button. savePreferences writes the auto button's state back to the same preference node. Both
 * therefore go through the feature's child node under that node.
 */
package MelvaVo;

import Viewer.Preferences.PreferencePane;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.integration.IntegrationLocalization;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class BiradsPreferencePane extends PreferencePane {
   private static final String startupMethodLabel = IntegrationLocalization.getString("BiradsPreferencePane.ApplicationStartupMethod.Label");
   private static final String autoLaunchLabel = IntegrationLocalization.getString("BiradsPreferencePane.LaunchAutomatically.Label");
   private static final String manualLaunchLabel = IntegrationLocalization.getString("BiradsPreferencePane.LaunchManually.Label");
   private final BiradsIntegration integration;
   private final PreferenceNodeInterface preferenceNode;
   private JRadioButton autoButton;
   private JRadioButton manualButton;

   public BiradsPreferencePane(PreferenceNodeInterface preferenceNode, BiradsIntegration integration) {
      super("Birads", preferenceNode);
      this.preferenceNode = preferenceNode;
      this.integration = integration;
   }

   @Override
   protected void initComponents() {
      boolean autoLaunch = this.integration.readAutoOpen(this.preferenceNode);
      this.autoButton = new JRadioButton(autoLaunchLabel, autoLaunch);
      this.manualButton = new JRadioButton(manualLaunchLabel, !autoLaunch);
      // The group keeps the two buttons mutually exclusive, so the auto button's state alone
      // decides the saved value.
      ButtonGroup group = new ButtonGroup();
      group.add(this.autoButton);
      group.add(this.manualButton);
      this.addLabel(startupMethodLabel);
      this.addComponent(this.autoButton);
      this.addComponent(this.manualButton);
      this.finishLayout();
   }

   @Override
   protected void savePreferences() {
      // autoButton is assigned only in initComponents, so that method must run before this one.
      this.integration.writeAutoOpen(this.preferenceNode, this.autoButton.isSelected());
   }
}
