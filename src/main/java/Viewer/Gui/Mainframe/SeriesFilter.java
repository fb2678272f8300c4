package Viewer.Gui.Mainframe;

import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.SeriesFilterType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Leaves series of a kind out of a list.
 */
public final class SeriesFilter {

    private SeriesFilter() {
    }

    /**
     * Returns the series without those of the given kind; transient series are those closed since
     * they were listed. Without a kind every series is kept.
     */
    public static Collection<LoadedSeries> filter(Collection<LoadedSeries> series, Optional<SeriesFilterType> excluded) {
        List<LoadedSeries> kept = new ArrayList<>();
        for (LoadedSeries candidate : series) {
            if (excluded.isPresent() && excluded.get() == SeriesFilterType.TRANSIENT && candidate.isClosed()) {
                continue;
            }
            kept.add(candidate);
        }
        return kept;
    }
}
