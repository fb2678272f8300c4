package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JToolBar;

/** The toolbar of a viewing frame's standard image commands. */
public class ToolbarFrameElement implements FrameElement {
    private final ViewingFrame frame;
    private final ToolbarActions actions;

    public ToolbarFrameElement(ViewingFrame frame, ToolbarActions actions) {
        this.frame = frame;
        this.actions = actions;
    }

    public ViewingFrame getFrame() {
        return frame;
    }

    /** A toolbar with one button per command the frame has an action for. */
    public JToolBar createToolBar() {
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        for (String command : actions.getCommands()) {
            if (actions.isAvailable(command)) {
                JButton button = new JButton(GlobalActions.labelOf(command));
                button.setActionCommand(command);
                button.addActionListener(e -> actions.perform(command));
                // The button is off while its action is (e.g. Shutter for a series without a shutter).
                Action action = frame.getAction(command);
                button.setEnabled(action.isEnabled());
                action.addPropertyChangeListener(e -> button.setEnabled(action.isEnabled()));
                toolBar.add(button);
            }
        }
        return toolBar;
    }
}
