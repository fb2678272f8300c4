package Viewer.Handler;

import Viewer.Gui.Mainframe.MainframeWindow;

/**
 * Base of the handlers of a mouse tool of a window: activating the handler makes its command the
 * window's active tool.
 */
public abstract class MouseToolHandler extends ActionHandlerBase {

    protected final MainframeWindow frame;
    private final String command;

    protected MouseToolHandler(MainframeWindow frame, String command) {
        this.frame = frame;
        this.command = command;
    }

    /** Makes this handler's tool the active tool of the window. */
    public void activate() {
        frame.setActiveTool(command);
    }

    public String getCommand() {
        return command;
    }
}
