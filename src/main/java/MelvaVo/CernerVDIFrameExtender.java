/*
 * Adds the Cerner VDI launch button to a viewer frame's RIS toolbar and supplies the feature's
 * preference panes. The constructor builds the launch action and registers a
 * CernerVDIButtonToggler with the session state, so later order events enable or disable the
 * button held in launchButton. The button starts disabled and gets a warning tooltip when the
 * invoker is not connected.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.PreferencesStore;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;
import com.syrobex.viewer.integration.Messages;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;

public class CernerVDIFrameExtender extends FrameExtender {

  private static final String UNABLE_TO_CONNECT_TOOLTIP = Messages.getString("CernerVDIFrameExtender.UnableToConnect.Error.Tooltip.Text");

  private final CernerVDILaunchAction launchAction;

  private CernerVDISessionState feature;
  /**
   * Package-private so CernerVDIButtonToggler can reach it; null until extendToolBar runs for the
   * RIS category or when createButton returns null.
   */
  AbstractButton launchButton;

  public CernerVDIFrameExtender(ViewingFrame viewingFrame, CernerVDISessionState cernerVDISessionState) {
    super(viewingFrame.getSession());

    launchAction = new CernerVDILaunchAction(viewingFrame, cernerVDISessionState);
    feature = cernerVDISessionState;
    // setEnabledListener replaces any earlier listener, so only the most recently built extender's
    // button follows this session state.
    feature.setEnabledListener(new CernerVDIButtonToggler(this));
  }

  @Override
  public void destroy() {
    // A second call finds feature null and returns without calling super.destroy() again.
    if(feature == null){
      return;
    }

    super.destroy();

    feature = null;
  }

  @Override
  public ImmutableList<PreferencePane> getPreferencePanes() {
    PreferenceNodeInterface globalPreferencesRoot = feature.getSession().getUserPreferences().getRootNode();  
    return ImmutableList.<PreferencePane> of(
      new CernerVDIPreferencePane(globalPreferencesRoot, feature));
  }

  @Override
  public boolean extendToolBar(ToolBarCategory category, JToolBar bar) {

    if (category == ToolBarCategory.RIS) {
      launchButton = launchAction.createButton();
      if (launchButton == null)
        return false;
      // Stays disabled until an order opens and OrderLaunchListener enables it through the
      // toggler.
      launchButton.setEnabled(false);

      if(!CernerVDIInvoker.isConnected()) {
        launchButton.setToolTipText(UNABLE_TO_CONNECT_TOOLTIP);
      }

      bar.add(launchButton);

      return true;
    }

    return false;
  }

  @Override
  public ImmutableList<PreferencePane> getTemplateEditorPreferencePanes(Category category,
      PreferenceNodeInterface parentNode) {
    // Only the GENERAL category gets the Cerner pane, built on the template's parent node; every
    // other category falls back to the superclass.
    if (category != PreferencesStore.GENERAL)
      return super.getTemplateEditorPreferencePanes(category, parentNode);
    return ImmutableList.<PreferencePane> of(new CernerVDIPreferencePane(parentNode, feature));
  }
}
