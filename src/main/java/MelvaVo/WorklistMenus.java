package MelvaVo;

import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Feature.FrameMenuTypes;
import Viewer.Gui.Mainframe.MainframeWindow;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuItem;

/**
 * The worklist's entry in the RIS menu of the window that holds the worklist.
 */
final class WorklistMenus {

    private WorklistMenus() {
    }

    /**
     * Adds to the RIS menu the worklist's primary action, which brings the window holding the
     * worklist to the front.
     *
     * @return true when the menu was extended
     */
    static boolean extendMenu(MenuType type, MinimalMenuInterface menu, MainframeWindow frame) {
        if (type != FrameMenuTypes.RIS_MENU) {
            return false;
        }
        Action action = frame.createAction(ActionKeys.WORKLIST_PRIMARY_ACTION.getId(), event -> {
            if ((frame.getExtendedState() & JFrame.ICONIFIED) != 0) {
                frame.setExtendedState(frame.getExtendedState() & ~JFrame.ICONIFIED);
            }
            frame.setVisible(true);
            frame.toFront();
        });
        action.putValue(Action.NAME, ActionKeys.WORKLIST_PRIMARY_ACTION.getLabel());
        menu.add(new JMenuItem(action));
        return true;
    }
}
