package Viewer.Layout;

import MelvaVo.ChronologyTags;

import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.Timeline;

/**
 * Picks the study that a timeline's generated steps group their series by.
 */
public final class SeriesGroupKeys {

    private SeriesGroupKeys() {
    }

    /**
     * The reference study of a timeline: its current study, or else its newest one; null for an
     * empty timeline.
     */
    public static Study getReferenceStudy(Timeline timeline) {
        Study current = timeline.getStudy(ChronologyTags.CURRENT);
        if (current != null) {
            return current;
        }
        Study newest = null;
        for (Study study : timeline.getStudies()) {
            if (newest == null || study.compareTo(newest) < 0) {
                newest = study;
            }
        }
        return newest;
    }

    /** The study whose views the mammography steps lay out: the reference study. */
    public static Study getStudy(Timeline timeline) {
        return getReferenceStudy(timeline);
    }
}
