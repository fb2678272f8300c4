package Viewer.Layout;

import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import java.util.Objects;

/**
 * What a frame's current layout is made for: the logical modality of the study it lays out, and
 * whether that is a sequence layout.
 */
public final class ViewLayout {
    private final LayoutManager mLayoutManager;

    public ViewLayout(LayoutManager layoutManager) {
        mLayoutManager = Objects.requireNonNull(layoutManager);
    }

    /** The logical modality of the laid out study; null before any layout. */
    public LogicalModality getLogicalModality() {
        Study study = mLayoutManager.getLayoutStudy();
        return study == null ? null : study.getLogicalModality();
    }

    /** Whether the layout shows a sequence study. */
    public boolean isSequence() {
        return LogicalModality.SEQUENCE.equals(getLogicalModality());
    }
}
