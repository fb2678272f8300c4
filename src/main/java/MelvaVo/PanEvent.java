package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;

import java.awt.Point;
import java.util.EventObject;

/** An image view was panned. */
public class PanEvent extends EventObject {
    private final Point pan;

    public PanEvent(ImageView origin, Point pan) {
        super(origin);
        this.pan = new Point(pan);
    }

    public ImageView getOrigin() {
        return (ImageView) getSource();
    }

    /** The new pan offset of the view, in screen pixels. */
    public Point getTarget() {
        return new Point(pan);
    }
}
