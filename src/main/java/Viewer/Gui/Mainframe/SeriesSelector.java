package Viewer.Gui.Mainframe;

import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Picks the series of a study that can be inspected: those still open.
 */
public final class SeriesSelector {

    private SeriesSelector() {
    }

    /** The open series; the type given (all types by default) does not narrow the list further. */
    public static List<LoadedSeries> findSeries(List<LoadedSeries> series, Optional<?> types) {
        return openSeries(series);
    }

    /** Whether the series has been closed and must not be inspected. */
    public static boolean findSeries(LoadedSeries series) {
        return series.isClosed();
    }

    /** A study without series gives no work items. */
    public static boolean isExcluded(Study study) {
        return study.getSeries().isEmpty();
    }

    /** The open series of the category given. */
    public static List<LoadedSeries> selectSeries(List<LoadedSeries> series, Optional<?> category) {
        return openSeries(series);
    }

    private static List<LoadedSeries> openSeries(List<LoadedSeries> series) {
        List<LoadedSeries> open = new ArrayList<>();
        for (LoadedSeries candidate : series) {
            if (!candidate.isClosed()) {
                open.add(candidate);
            }
        }
        return open;
    }
}
