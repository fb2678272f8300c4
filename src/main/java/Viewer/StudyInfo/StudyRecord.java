package Viewer.StudyInfo;

import Viewer.Layout.StudyTimelineEntry;

import com.syrobex.lib.dicomtools.Modality;

import java.util.Set;

/**
 * A study known to exist on the PACS (not necessarily loaded), as added to a viewing frame's
 * study list.
 */
public class StudyRecord {
    private final Study study;

    public StudyRecord(Study study) {
        this.study = study;
    }

    public Study getStudy() {
        return study;
    }

    public StudyTimelineEntry getTimelineEntry() {
        return new StudyTimelineEntry(study);
    }

    public String getPatientName() {
        return study.getPatient().getName();
    }

    public String getStudyDate() {
        return study.getStudyDate();
    }

    public String getStudyDescription() {
        return study.getStudyDescription();
    }

    public Set<Modality> getModalities() {
        return study.getModalities();
    }
}
