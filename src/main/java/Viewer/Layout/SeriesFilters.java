package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.LoadedSeries;

import java.util.function.Predicate;

/**
 * Series filters of the layout.
 */
public final class SeriesFilters {

    private SeriesFilters() {
    }

    /** The series of the frame whose headers are not yet initialised and still open. */
    public static Predicate<LoadedSeries> needsHeaders(ViewingFrame frame) {
        return series -> series != null && !series.isClosed() && !series.isInitialized();
    }
}
