package Viewer.Layout;

import Viewer.StudyInfo.Series2;
import Viewer.Util.LogicalModality;

/**
 * The series an image view shows, with its logical modality and whether it is hung by a sequence
 * (stepped) layout protocol.
 */
public class DisplayedSeries {
    private final Series2 series;
    private final LogicalModality logicalModality;
    private final boolean sequence;

    public DisplayedSeries(Series2 series, LogicalModality logicalModality, boolean sequence) {
        this.series = series;
        this.logicalModality = logicalModality;
        this.sequence = sequence;
    }

    public Series2 getSeries() {
        return series;
    }

    public LogicalModality getLogicalModality() {
        return logicalModality;
    }

    public boolean isSequence() {
        return sequence;
    }
}
