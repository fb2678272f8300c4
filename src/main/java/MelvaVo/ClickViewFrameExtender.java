/*
 * Puts the ClickView launch action into a frame's main menu and its RIS toolbar, and enables or
 * disables it along with the frame's components. A single Action from the launcher backs both the
 * menu item and the toolbar button, so changing its enabled state updates both at once.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender.ToolBarCategory;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameMenuTypes;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;

import java.util.Objects;

import javax.swing.Action;
import javax.swing.JToolBar;

public class ClickViewFrameExtender extends FrameExtender {
   private final Action action;
   private final ClickViewLauncher launcher;

   public ClickViewFrameExtender(ViewingFrame frame, ClickViewLauncher launcher) {
      super(frame.getSession());
      this.action = launcher.getLaunchAction();
      this.launcher = Objects.requireNonNull(launcher);
   }

   @Override
   public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
      // Adds an item only for the MENU type, and returns true only when it added one.
      if(menuType != FrameMenuTypes.MENU) {
         return false;
      } else {
         menu.add(createMenuItem(this.action));
         return true;
      }
   }

   @Override
   public boolean extendToolBar(ToolBarCategory category, JToolBar bar) {
      // Adds a button only to the RIS category, and returns true only in that case.
      if(category != ToolBarCategory.RIS) {
         return false;
      } else {
         bar.add(createButton(this.action));
         return true;
      }
   }

   @Override
   public void enableComponents(boolean enable) {
      this.action.setEnabled(enable);
   }
}
