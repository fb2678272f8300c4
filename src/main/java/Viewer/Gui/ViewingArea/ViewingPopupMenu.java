package Viewer.Gui.ViewingArea;

import GuiUtilities.Util.MinimalJPopupMenuAdaptor;

import MelvaVo.GlobalActions;
import MelvaVo.ToolbarActions;

import Viewer.Feature.FrameMenuTypes;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The context menu of the viewing area of a viewing window; it opens on the area. It holds the
 * window's image commands and what features add to the zoom and pan menus (the single and linked
 * modes of the zoom and pan tools).
 */
public class ViewingPopupMenu extends JPopupMenu {

    private static final long serialVersionUID = 1L;

    private final ViewingFrame frame;

    public ViewingPopupMenu(ViewingFrame frame, String label) {
        super(label);
        this.frame = frame;
        ToolbarActions actions = new ToolbarActions(frame);
        for (String command : actions.getCommands()) {
            if (actions.isAvailable(command)) {
                JMenuItem item = add(GlobalActions.labelOf(command));
                item.setActionCommand(command);
                item.addActionListener(e -> actions.perform(command));
                Action action = frame.getAction(command);
                item.setEnabled(action.isEnabled());
                action.addPropertyChangeListener(e -> item.setEnabled(action.isEnabled()));
            }
        }
        addSeparator();
        MinimalJPopupMenuAdaptor menu = new MinimalJPopupMenuAdaptor(this);
        for (FrameExtender extender : frame.getFrameExtenderList()) {
            extender.extendMenu(FrameMenuTypes.ZOOM_MENU, menu);
            extender.extendMenu(FrameMenuTypes.PAN_MENU, menu);
        }
        if (frame.getViewingArea() != null) {
            frame.getViewingArea().getComponent().setComponentPopupMenu(this);
        }
    }

    public ViewingFrame getFrame() {
        return frame;
    }
}
