package Viewer.StudyInfo;

import Viewer.Util.LogicalModality;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * The result of prior matching for a hanging protocol: one timeline per logical modality, the
 * current study's modality naming the current timeline.
 */
public class ProtocolTimelines {
    private final LogicalModality currentModality;
    private final Map<LogicalModality, Timeline> timelines = new LinkedHashMap<LogicalModality, Timeline>();

    public ProtocolTimelines(LogicalModality currentModality) {
        this.currentModality = currentModality;
    }

    /** The timeline of the modality, created empty on first use. */
    public Timeline getOrCreateTimeline(LogicalModality modality) {
        return timelines.computeIfAbsent(modality, m -> new Timeline());
    }

    public Optional<Timeline> getTimeline(LogicalModality modality) {
        return Optional.ofNullable(timelines.get(modality));
    }

    public Timeline getCurrentTimeline() {
        return getOrCreateTimeline(currentModality);
    }

    /** The current timeline, whose current study's header the mammography steps read. */
    public Timeline getSeriesHeader() {
        return getCurrentTimeline();
    }

    /** Every matched study, each once. */
    public List<Study> getStudies() {
        List<Study> studies = new ArrayList<Study>();
        for (Timeline timeline : timelines.values()) {
            for (Study study : timeline.getStudies()) {
                if (!studies.contains(study)) {
                    studies.add(study);
                }
            }
        }
        return studies;
    }
}
