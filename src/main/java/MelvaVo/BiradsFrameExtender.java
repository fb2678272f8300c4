/*
 * Adds a single Birads launch action to a frame's RIS menu and RIS toolbar, and supplies the
 * integration's preference pane. The action comes from a BiradsLauncher built once per frame. The
 * same Action object is handed to the menu item and the toolbar button, so enableComponents
 * switches both at once.
 */
package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameMenuTypes;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Preferences.PreferencesStore;

import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.gui.PreferencePane;

import javax.swing.Action;
import javax.swing.JToolBar;

public class BiradsFrameExtender extends FrameExtender
{
  /**
   * Set to null by destroy, which marks the extender as already torn down.
   */
  private BiradsIntegration state;
  private final Action action;

  public BiradsFrameExtender(ViewingFrame frame, BiradsIntegration integration)
  {
    super(frame.getSession());
    this.state = integration;

    BiradsLauncher launcher = new BiradsLauncher(frame, integration);
    this.action = launcher.getLaunchAction();
  }

  public void destroy()
  {
    // A second destroy call returns here, so super.destroy runs only once.
    if (this.state == null) {
      return;
    }
    super.destroy();
    this.state = null;
  }

  public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu)
  {
    if (menuType == FrameMenuTypes.RIS_MENU)
    {
      menu.add(createMenuItem(this.action));
      // Returning true reports that this extender added an item; other menu types are left
      // untouched.
      return true;
    }
    return false;
  }

  public boolean extendToolBar(FrameExtender.ToolBarCategory category, JToolBar toolBar)
  {
    if (category == FrameExtender.ToolBarCategory.RIS)
    {
      toolBar.add(createButton(this.action));
      return true;
    }
    return false;
  }

  public ImmutableList<PreferencePane> getPreferencePanes()
  {
    PreferenceNodeInterface node = this.state.getSession().getUserPreferences().getPreferenceNode();
    return ImmutableList.of(new BiradsPreferencePane(node, this.state));
  }

  public ImmutableList<PreferencePane> getTemplateEditorPreferencePanes(Category category, PreferenceNodeInterface node)
  {
    // For the RIS category, the pane edits the template's node passed in, not the user's own
    // preference node that getPreferencePanes uses.
    if (category == PreferencesStore.RIS_CATEGORY)
      return ImmutableList.of(new BiradsPreferencePane(node, this.state));
    return super.getTemplateEditorPreferencePanes(category, node);
  }

  public void enableComponents(boolean enabled)
  {
    this.action.setEnabled(enabled);
  }
}
