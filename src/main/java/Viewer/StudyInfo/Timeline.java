package Viewer.StudyInfo;

import MelvaVo.ChronologyTag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The studies of one modality that a hanging protocol uses, each under the chronology tag
 * (current, prior, ...) it was matched to.
 */
public class Timeline {
    private final Map<ChronologyTag, Study> studiesByTag = new LinkedHashMap<ChronologyTag, Study>();

    public void put(ChronologyTag tag, Study study) {
        studiesByTag.put(tag, study);
    }

    /** The study matched to the tag, or null. */
    public Study getStudy(ChronologyTag tag) {
        return studiesByTag.get(tag);
    }

    public Collection<Study> getStudies() {
        return new ArrayList<Study>(studiesByTag.values());
    }

    public Map<ChronologyTag, Study> getStudiesByTag() {
        return new LinkedHashMap<ChronologyTag, Study>(studiesByTag);
    }
}
