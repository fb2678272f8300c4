package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The standard image commands of a viewing frame's toolbar, carried out through the actions the
 * frame registered for them.
 */
public class ToolbarActions {
    private static final List<String> COMMANDS = Collections.unmodifiableList(Arrays.asList(
            ProductInfo.ZOOM_COMMAND, ProductInfo.ZOOM_IN_COMMAND, ProductInfo.ZOOM_OUT_COMMAND,
            ProductInfo.ZOOM_100_COMMAND, ProductInfo.ZOOM_TRUE_SIZE_COMMAND, ProductInfo.ZOOM_SAME_SIZE_COMMAND,
            ProductInfo.ZOOM_PRESETS_COMMAND, ProductInfo.INVERT_COMMAND, ProductInfo.SHUTTER_COMMAND));

    private final ViewingFrame frame;

    public ToolbarActions(ViewingFrame frame) {
        this.frame = frame;
    }

    public List<String> getCommands() {
        return COMMANDS;
    }

    /** Whether the frame has an action for the command. */
    public boolean isAvailable(String command) {
        return frame.getAction(command) != null;
    }

    /** Carries out the command through the frame's action; false when it has none. */
    public boolean perform(String command) {
        javax.swing.Action action = frame.getAction(command);
        if (action == null || !action.isEnabled()) {
            return false;
        }
        action.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, command));
        return true;
    }
}
