/*
 * Copies one view's invert flag onto the other image views of a pane. Each one is re-rendered and
 * repainted.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewPane;

/** Gives the views the inversion of the view that changed. */
public class InvertSynchronizer implements Synchronizer {
    private final ImageView origin;
    private final boolean inverted;

    public InvertSynchronizer(ImageView origin, boolean inverted) {
        this.origin = origin;
        this.inverted = inverted;
    }

    @Override
    public void synchronize(ViewPane view) {
        for (ImageView imageView : view.getImageViews()) {
            // The origin is skipped because it already has the new state. Views whose zoom model
            // is not invertible keep their colours.
            if (imageView != origin && imageView.getZoomModel().isInvertible()) {
                imageView.getZoomModel().getColourmapParameters().setInvert(inverted);
                // Invalidating first makes the repaint render again with the changed colour map
                // parameters.
                imageView.invalidateRender();
                imageView.repaint();
            }
        }
    }
}
