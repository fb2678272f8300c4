package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

/** The colours of an image view were inverted or restored. */
public class InvertEvent extends EventObject {
    private final boolean inverted;

    public InvertEvent(ImageView origin, boolean inverted) {
        super(origin);
        this.inverted = inverted;
    }

    /** The view that changed. */
    public ImageView getOrigin() {
        return (ImageView) getSource();
    }

    /** Whether the view is now inverted. */
    public boolean getTarget() {
        return inverted;
    }
}
