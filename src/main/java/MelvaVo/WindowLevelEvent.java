package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import com.syrobex.lib.imaging.WindowLevel;

import java.util.EventObject;

/** The window/level of an image view changed. */
public class WindowLevelEvent extends EventObject {
    private final WindowLevel windowLevel;
    private final boolean relative;

    /**
     * @param relative whether linked views take the same change (shift) rather than the same values
     */
    public WindowLevelEvent(ImageView origin, WindowLevel windowLevel, boolean relative) {
        super(origin);
        this.windowLevel = windowLevel;
        this.relative = relative;
    }

    public ImageView getOrigin() {
        return (ImageView) getSource();
    }

    /** The new window/level of the view. */
    public WindowLevel getTarget() {
        return windowLevel;
    }

    /** Whether the change is replayed as a shift from each view's own window/level. */
    public boolean isRelative() {
        return relative;
    }
}
