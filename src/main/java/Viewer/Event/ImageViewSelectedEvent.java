package Viewer.Event;

import java.util.EventObject;

/**
 * Fired when an image view was selected.
 */
public class ImageViewSelectedEvent extends EventObject {

    public ImageViewSelectedEvent(Object source) {
        super(source);
    }
}
