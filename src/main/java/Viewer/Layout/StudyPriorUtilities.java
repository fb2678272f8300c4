/*
 * Collects the distinct studies behind a frame's loaded series that belong to the same patient as
 * a given current entry but are not that entry, and returns them sorted by StudyOrdering, newest
 * first with undated studies last.
 */
package Viewer.Layout;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Finds the prior studies of a frame's current study.
 */
public final class StudyPriorUtilities {
    /** Lets every prior be used. */
    public static final Predicate<Study> ALL_STUDIES = study -> true;

    private StudyPriorUtilities() {
    }

    /** The frame's other studies of the same patient, newest first. */
    public static List<Study> findPriors(StudyTimelineEntry current, ViewingFrame frame) {
        // Insertion-ordered set, so a study with several loaded series is listed once.
        Set<Study> studies = new LinkedHashSet<>();
        for (LoadedSeries series : frame.getLoadLifetimeManager().getStudyCollection().getSeries()) {
            Study study = series.getStudy();
            if (study == null) {
                continue;
            }
            StudyTimelineEntry entry = new StudyTimelineEntry(study);
            // Entries compare patient id, accession number and study UID together, so only the
            // exact current entry is dropped; patient ids are compared as StudyTimelineEntry
            // stores them.
            if (!entry.equals(current) && Objects.equals(entry.getPatientId(), current.getPatientId())) {
                studies.add(study);
            }
        }
        List<Study> priors = new ArrayList<>(studies);
        priors.sort(StudyOrdering.ordering());
        return priors;
    }
}
