package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

/**
 * The colours of an image view were inverted or restored by the invert command. As an
 * {@link InvertEvent} it is replayed on the linked views.
 */
public class InvertChangeEvent extends InvertEvent {
    private final boolean inverted;

    public InvertChangeEvent(ImageView view, boolean inverted) {
        super(view, inverted);
        this.inverted = inverted;
    }

    public ImageView getImageView() {
        return (ImageView) getSource();
    }

    public boolean isInverted() {
        return inverted;
    }
}
