package Viewer.Launch3rdParty;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameMenuTypes;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

/**
 * Adds the launch action of a third-party program to a viewing window: a button on the toolbar
 * of third-party applications and an item in the RIS menu.
 */
public class ThirdPartyFrameExtender extends FrameExtender {

    private final ViewingFrame frame;
    private final ThirdPartyLauncher launcher;

    public ThirdPartyFrameExtender(ViewingFrame frame, ThirdPartyLauncher launcher) {
        super(frame.getSession());
        this.frame = frame;
        this.launcher = launcher;
    }

    /** Returns the window. */
    public ViewingFrame getFrame() {
        return frame;
    }

    /** Returns the launcher of the window. */
    public ThirdPartyLauncher getThirdPartyLauncher() {
        return launcher;
    }

    /** Returns the launcher of the window. */
    public ThirdPartyLauncher getLauncher() {
        return launcher;
    }

    @Override
    public boolean extendToolBar(ToolBarCategory category, JToolBar toolBar) {
        if (category != ToolBarCategory.RIS) {
            return false;
        }
        showWhileVisible(toolBar.add(launcher.getLaunchAction()));
        return true;
    }

    @Override
    public boolean extendMenu(MenuType menuType, MinimalMenuInterface menu) {
        if (menuType != FrameMenuTypes.RIS_MENU) {
            return false;
        }
        JMenuItem item = new JMenuItem(launcher.getLaunchAction());
        showWhileVisible(item);
        menu.add(item);
        return true;
    }

    /** Shows the button only while the launch action says it is visible. */
    private void showWhileVisible(AbstractButton button) {
        Action action = launcher.getLaunchAction();
        button.setVisible(!Boolean.FALSE.equals(action.getValue(ThirdPartyLauncher.VISIBLE_KEY)));
        action.addPropertyChangeListener(event -> {
            if (ThirdPartyLauncher.VISIBLE_KEY.equals(event.getPropertyName())) {
                button.setVisible(!Boolean.FALSE.equals(event.getNewValue()));
            }
        });
    }

    @Override
    public void enableComponents(boolean enabled) {
        if (enabled) {
            launcher.refresh();
        } else {
            launcher.getLaunchAction().setEnabled(false);
        }
    }
}
