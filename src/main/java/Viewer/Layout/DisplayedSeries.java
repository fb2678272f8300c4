package Viewer.Layout;

import Viewer.StudyInfo.LoadedSeries;
import Viewer.Util.LogicalModality;

/**
 * The series an image view shows, with its logical modality and whether it is hung by a sequence
 * (stepped) layout protocol.
 */
public class DisplayedSeries {
    private final LoadedSeries series;
    private final LogicalModality logicalModality;
    private final boolean sequence;

    public DisplayedSeries(LoadedSeries series, LogicalModality logicalModality, boolean sequence) {
        this.series = series;
        this.logicalModality = logicalModality;
        this.sequence = sequence;
    }

    public LoadedSeries getSeries() {
        return series;
    }

    public LogicalModality getLogicalModality() {
        return logicalModality;
    }

    public boolean isSequence() {
        return sequence;
    }
}
