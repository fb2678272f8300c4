/*
 * Preference pane with two pairs of radio buttons: launch Cerner VDI automatically or manually,
 * and open orders by accession number or by patient ID. createComponents reads both current
 * settings from the given node through the session state, and applyPreferences writes the
 * selections back through it. The node may be the user's root node or a template editor's parent
 * node, as CernerVDIFrameExtender builds it.
 */
package MelvaVo;

import Viewer.Preferences.BasePreferencePane;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.integration.Messages;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class CernerVDIPreferencePane extends BasePreferencePane {

  private static final String TITLE = "Cerner VDI";

  private JRadioButton launchAutomaticallyButton;
  private JRadioButton launchManuallyButton;
  private JRadioButton openByAccessionButton;
  private JRadioButton openByPatientIdButton;

  private final CernerVDISessionState feature;
  /**
   * Kept so createComponents and applyPreferences read and write the same node given to the
   * constructor.
   */
  private final PreferenceNodeInterface preferenceNode;

  public CernerVDIPreferencePane(PreferenceNodeInterface preferenceNode,
			CernerVDISessionState feature) {

    super(TITLE, preferenceNode);
    this.preferenceNode = preferenceNode;
    this.feature = feature;
  }

  @Override
  protected void createComponents() {

    // Both flags default to false when unset, so a fresh node shows manual launch and accession
    // search selected.
    boolean automaticOpen = feature
        .isAutomaticOpen(preferenceNode);
    boolean openByPatientId = feature
        .isOpenByPatientId(preferenceNode);
    launchAutomaticallyButton = new JRadioButton(
        Messages.getString("CernerVDIPreferencePane.LaunchAutomatically.RadioButton.Label"),
        automaticOpen);
    launchManuallyButton = new JRadioButton(
        Messages.getString("CernerVDIPreferencePane.LaunchManually.RadioButton.Label"),
        !automaticOpen);

    openByAccessionButton = new JRadioButton(
        Messages.getString("CernerVDIPreferencePane.OpenByAccessionNumber.RadioButton.Label"),
        !openByPatientId);
    openByPatientIdButton = new JRadioButton(
        Messages.getString("CernerVDIPreferencePane.OpenByPatientIDNumber.RadioButton.Label"),
        openByPatientId);

    // Each ButtonGroup makes its pair mutually exclusive, so one button's state fully decides its
    // setting.
    ButtonGroup launchGroup = new ButtonGroup();
    launchGroup.add(launchAutomaticallyButton);
    launchGroup.add(launchManuallyButton);

    addSeparator(Messages.getString("CernerVDIPreferencePane.ApplicationStartupMethod.Separator.Label"));
    addComponent(launchAutomaticallyButton);
    addComponent(launchManuallyButton);

    ButtonGroup orderOpeningGroup = new ButtonGroup();
    orderOpeningGroup.add(openByAccessionButton);
    orderOpeningGroup.add(openByPatientIdButton);

    addSeparator(Messages.getString("CernerVDIPreferencePane.MethodForOpeningOrders.Separator.Label"));
    addComponent(openByAccessionButton);
    addComponent(openByPatientIdButton);

    finishLayout();
  }

  @Override
  protected void applyPreferences() {
    // Only one button per pair is read; the group makes its partner the opposite.
    feature.setAutomaticOpen(preferenceNode,
        launchAutomaticallyButton.isSelected());
    feature.setOpenByPatientId(preferenceNode,
        openByPatientIdButton.isSelected());
  }
}
