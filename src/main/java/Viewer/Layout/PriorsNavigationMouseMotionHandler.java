package Viewer.Layout;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.MouseHandler.ImageViewMouseMotionHandler;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;

import java.util.List;

/**
 * Wheel navigation through the prior studies of a sequence layout: each notch selects the next
 * view (forward or back) that shows another study than the current view.
 */
public class PriorsNavigationMouseMotionHandler extends StepsNavigationMouseMotionHandler {

    public PriorsNavigationMouseMotionHandler(ImageViewMouseMotionHandler wrapped) {
        super(wrapped);
    }

    /** Selects the next view (forward or back) that shows another study. */
    @Override
    protected boolean navigate(ImageView view, int direction) {
        ViewingArea area = view.getArea();
        if (area == null) {
            return false;
        }
        List<ViewPane> panes = area.getViewPanes();
        int current = panes.indexOf(view.getPane());
        int target = nextPane(panes, current, direction);
        if (target >= 0 && target != current) {
            area.updateSelection(target);
            return true;
        }
        return false;
    }

    /** The pane to select from the current one in the direction, or -1 when there is none. */
    private int nextPane(List<ViewPane> panes, int current, int direction) {
        Study currentStudy = current < 0 ? null : studyOf(panes.get(current));
        for (int i = current + direction; i >= 0 && i < panes.size(); i += direction) {
            Study study = studyOf(panes.get(i));
            if (study != null && study != currentStudy) {
                return i;
            }
        }
        return -1;
    }

    private static Study studyOf(ViewPane pane) {
        LoadedSeries series = pane.getSeries();
        return series == null ? null : series.getStudy();
    }
}
