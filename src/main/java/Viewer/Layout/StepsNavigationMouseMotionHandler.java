package Viewer.Layout;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.MouseHandler.ImageViewMouseMotionHandler;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * Wheel navigation through the steps of a sequence layout: each notch shows the next (or previous)
 * step of the window's protocol. Pointer moves and drags go to the wrapped handler.
 */
public class StepsNavigationMouseMotionHandler implements ImageViewMouseMotionHandler {
    private final ImageViewMouseMotionHandler wrapped;

    public StepsNavigationMouseMotionHandler(ImageViewMouseMotionHandler wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent event) {
        if (!(event.getSource() instanceof ImageView) || event.getWheelRotation() == 0) {
            return;
        }
        if (navigate((ImageView) event.getSource(), event.getWheelRotation() > 0 ? 1 : -1)) {
            event.consume();
        }
    }

    /**
     * Moves from the view in the direction (1 forward, -1 back): here to the next or previous step
     * of the window's protocol. Returns whether it moved.
     */
    protected boolean navigate(ImageView view, int direction) {
        ViewingArea area = view.getArea();
        if (area == null || area.getFrame() == null) {
            return false;
        }
        ViewingLayout layout = area.getFrame().getViewingLayout();
        return layout.showStep(layout.getStepPosition() + direction);
    }

    @Override
    public void mouseMoved(MouseEvent event) {
        if (wrapped != null) {
            wrapped.mouseMoved(event);
        }
    }

    @Override
    public void mouseDragged(MouseEvent event) {
        if (wrapped != null) {
            wrapped.mouseDragged(event);
        }
    }
}
