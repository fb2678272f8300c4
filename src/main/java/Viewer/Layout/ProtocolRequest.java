package Viewer.Layout;

import Viewer.StudyInfo.Study;

import java.util.Objects;

/**
 * Asks for the protocols that fit a study.
 */
public class ProtocolRequest {
    private final Study mStudy;

    public ProtocolRequest(Study study) {
        mStudy = Objects.requireNonNull(study);
    }

    public Study getStudy() {
        return mStudy;
    }

    public String getDescription() {
        return Study.describe(mStudy);
    }
}
