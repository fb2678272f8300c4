package Viewer.Gui.Mainframe;

import Viewer.StudyInfo.ImageAvailabilityStatus;
import Viewer.StudyInfo.Series2;
import Viewer.StudyInfo.StudyCollection;
import Viewer.StudyInfo.StudyRecord;

import com.syrobex.worklist.integration.ImageAvailabilityStatusManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The studies loaded into one viewing window, with their series.
 */
public class StudyStore {

    private final ViewingFrame frame;
    private final List<StudyRecord> studies = new ArrayList<>();
    private final StudyCollection studyCollection = new StudyCollection();

    public StudyStore(ViewingFrame frame) {
        this.frame = frame;
    }

    /** Adds the study and its series. */
    public synchronized void addStudy(StudyRecord study) {
        studies.add(study);
        for (Series2 series : study.getStudy().getSeries()) {
            studyCollection.add(series);
        }
    }

    /** Forgets every study. */
    public synchronized void clear() {
        for (Series2 series : studyCollection.getSeries()) {
            studyCollection.remove(series);
        }
        studies.clear();
    }

    public synchronized List<StudyRecord> getStudies() {
        return new ArrayList<>(studies);
    }

    public StudyCollection getStudyCollection() {
        return studyCollection;
    }

    /** Where the images of the study are, as known to the window's availability manager; null if unknown. */
    public ImageAvailabilityStatus getAvailabilityStatus(String studyUid) {
        ImageAvailabilityStatusManager manager = frame.getViewingAreaContext().getImageAvailabilityStatusManager2();
        return manager == null ? null : manager.getAvailabilityStatus(studyUid);
    }
}
