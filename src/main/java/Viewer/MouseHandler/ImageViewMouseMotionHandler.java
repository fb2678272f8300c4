package Viewer.MouseHandler;

import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

/**
 * Handles mouse movement and wheel turns over an image view (paging, zooming, panning); handlers
 * may wrap another one and pass on what they do not handle.
 */
public interface ImageViewMouseMotionHandler extends MouseMotionListener, MouseWheelListener {
}
