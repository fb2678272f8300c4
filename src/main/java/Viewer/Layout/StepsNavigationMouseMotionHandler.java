package Viewer.Layout;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.MouseHandler.ImageViewMouseMotionHandler;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.List;

/**
 * Wheel navigation through the steps of a sequence layout: each notch selects the next (or
 * previous) view of the layout. Pointer moves and drags go to the wrapped handler.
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
        ImageView view = (ImageView) event.getSource();
        ViewingArea area = view.getArea();
        if (area == null) {
            return;
        }
        List<ViewPane> panes = area.getViewPanes();
        int current = panes.indexOf(view.getPane());
        int target = nextPane(panes, current, event.getWheelRotation() > 0 ? 1 : -1);
        if (target >= 0 && target != current) {
            area.updateSelection(target);
            event.consume();
        }
    }

    /**
     * The pane to select from the current one in the direction (1 forward, -1 back), or -1 when
     * there is none.
     */
    protected int nextPane(List<ViewPane> panes, int current, int direction) {
        int target = current + direction;
        return target < 0 || target >= panes.size() ? -1 : target;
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
