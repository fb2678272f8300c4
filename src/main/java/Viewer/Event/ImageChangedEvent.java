package Viewer.Event;

import java.util.EventObject;

/**
 * Fired when the image a view shows changed.
 */
public class ImageChangedEvent extends EventObject {

    public ImageChangedEvent(Object source) {
        super(source);
    }
}
