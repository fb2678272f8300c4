package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.StudyInfo.Study;

/** Brings a frame's view selection in line with its layout. */
public final class ViewStateUpdater {
    private ViewStateUpdater() {
    }

    /** Selects the first pane that shows a series of the study; no study or pane leaves it as is. */
    public static void selectStudy(ViewingFrame frame, Study study) {
        ViewingArea area = frame.getViewingArea();
        if (study == null || area == null) {
            return;
        }
        for (SeriesView view : area.getSeriesViews()) {
            if (view.getSeries() != null && study.equals(view.getSeries().getStudy())) {
                area.updateSelection(view.getIndex());
                return;
            }
        }
    }
}
