package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * Tracking of the viewed status of studies, granted by the STUDY_VIEWED_STATUS privilege.
 */
public class StudyViewedStatusFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Study Viewed Status";
    }
}
