package Viewer.Gui.Mainframe;

import java.util.HashMap;
import java.util.Map;

/**
 * The on/off state of a window's toolbar toggles, and the frame status the toolbar shows.
 * Resetting the window turns every toggle off.
 */
public class ToolbarState {

    private final Map<String, Boolean> flags = new HashMap<>();
    private FrameStatus frameStatus;

    public void setFrameStatus(FrameStatus frameStatus) {
        this.frameStatus = frameStatus;
    }

    public FrameStatus getFrameStatus() {
        return frameStatus;
    }

    public synchronized void setFlag(String command, boolean on) {
        flags.put(command, on);
    }

    public synchronized boolean isFlagSet(String command) {
        return Boolean.TRUE.equals(flags.get(command));
    }

    /** Turns every toggle off. */
    public synchronized void reset() {
        flags.clear();
    }
}
