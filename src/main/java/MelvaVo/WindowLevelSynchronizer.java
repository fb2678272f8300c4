/*
 * Copies a window/level change from one image view to the other image views of a view pane. Either
 * the new values are applied as they are, or, for a relative change, the same centre and width
 * shift is applied to each view's own values.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewPane;

import com.syrobex.lib.imaging.WindowLevel;

/**
 * Gives the views the window/level of the view that changed: the same values, or, for a relative
 * change, the same shift from each view's own window/level.
 */
public class WindowLevelSynchronizer implements Synchronizer {
    private final ImageView origin;
    private final WindowLevel target;
    private final boolean relative;
    private final WindowLevel before;

    public WindowLevelSynchronizer(ImageView origin, WindowLevel target, boolean relative) {
        this.origin = origin;
        this.target = target;
        this.relative = relative;
        // The relative shift is measured from the origin's window/level as read here, when the
        // synchronizer is built.
        this.before = origin == null ? null : origin.getZoomModel().getWindowLevel();
    }

    @Override
    public void synchronize(ViewPane view) {
        for (ImageView imageView : view.getImageViews()) {
            // The origin already shows the new window/level, so it is skipped.
            if (imageView == origin) {
                continue;
            }
            WindowLevel current = imageView.getZoomModel().getWindowLevel();
            WindowLevel next = target;
            // With no own or earlier window/level the absolute target is used. Example: before
            // 40/400, target 60/350, a view at 100/800 gets 120/750. The width never drops below
            // 1.
            if (relative && current != null && before != null) {
                next = new WindowLevel(current.getCentre() + target.getCentre() - before.getCentre(),
                        Math.max(1, current.getWidth() + target.getWidth() - before.getWidth()));
            }
            imageView.getZoomModel().setWindowLevel(next);
            // The cached render is dropped before repainting so the view redraws with the new
            // values.
            imageView.invalidateRender();
            imageView.repaint();
        }
    }
}
