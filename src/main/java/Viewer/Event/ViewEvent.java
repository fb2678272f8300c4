package Viewer.Event;

import Viewer.Gui.ViewingArea.ImageView;
import java.util.EventObject;

/**
 * An event about an image view; its source is the view.
 */
public class ViewEvent extends EventObject {

    public ViewEvent(ImageView source) {
        super(source);
    }

    public ImageView getView() {
        return (ImageView) getSource();
    }
}
