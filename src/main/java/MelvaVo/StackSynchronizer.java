/*
 * Copies the slice location of one origin view onto a target pane. A series pane with a display is
 * moved as a whole through LinkListener. Any other pane has each of its image views, except the
 * origin, given a slice state rebuilt from that view's own display state and size.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.LinkListener;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.SliceDisplay.ImageSliceState;

/** Moves the views to the slice location of the view that was scrolled. */
public class StackSynchronizer implements Synchronizer {
    private final ImageView origin;

    public StackSynchronizer(ImageView origin) {
        this.origin = origin;
    }

    @Override
    public void synchronize(ViewPane view) {
        ImageSliceState reference = origin.getSliceState();
        // Without a reference location there is nothing to copy, so the target is left unchanged.
        if (reference == null || reference.getSliceLocation() == null) {
            return;
        }
        if (view instanceof SeriesView && view.getImageView() != null && view.getImageView().getDisplay() != null) {
            // The pane's display moves, so its views draw that slice and keep it when refreshed.
            LinkListener.setSliceLocation((SeriesView) view, reference.getSliceLocation());
            return;
        }
        for (ImageView imageView : view.getImageViews()) {
            if (imageView == origin || imageView.getDisplayState() == null) {
                continue;
            }
            ImageSliceState state = ImageSliceState.of(imageView.getDisplayState(), reference.getSliceLocation(),
                    imageView.getSize());
            // Views for which no valid state can be built keep their current slice and are not
            // redrawn.
            if (state != null && state.isValid()) {
                imageView.setSliceState(state);
                imageView.invalidateRender();
                imageView.repaint();
            }
        }
    }
}
