/*
 * Copies one view's pan offset onto the other image views of a pane. synchronize sets the stored
 * offset on each view except the origin, then drops its cached render and repaints it so the new
 * offset shows.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewPane;

import java.awt.Point;

/** Gives the views the pan offset of the view that changed. */
public class PanSynchronizer implements Synchronizer {
    private final Point pan;
    private final ImageView origin;

    public PanSynchronizer(Point pan, ImageView origin) {
        // The point is copied so later changes to the caller's point cannot alter the applied
        // offset.
        this.pan = new Point(pan);
        this.origin = origin;
    }

    @Override
    public void synchronize(ViewPane view) {
        for (ImageView imageView : view.getImageViews()) {
            if (imageView != origin) {
                imageView.getZoomModel().setPan(pan.x, pan.y);
                imageView.invalidateRender();
                imageView.repaint();
            }
        }
    }
}
