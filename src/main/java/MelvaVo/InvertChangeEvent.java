package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import java.util.EventObject;

/** The colours of an image view were inverted or restored by the invert command. */
public class InvertChangeEvent extends EventObject {
    private final boolean inverted;

    public InvertChangeEvent(ImageView view, boolean inverted) {
        super(view);
        this.inverted = inverted;
    }

    public ImageView getImageView() {
        return (ImageView) getSource();
    }

    public boolean isInverted() {
        return inverted;
    }
}
