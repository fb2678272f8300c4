/*
 * Keys a study by patient id, accession number and study instance UID, read from the study's
 * series header or given directly, and implements OrderId over those three strings. Null values
 * are stored as empty strings, so the getters, equals and hashCode never see null.
 */
package Viewer.Layout;

import Viewer.StudyInfo.Study;

import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.worklist.integration.OrderId;

import java.util.Objects;

/**
 * A study's place in a patient's timeline, identified as an order by patient id, accession number
 * and study instance UID. Entries compare by those values.
 */
public final class StudyTimelineEntry implements OrderId {
    private final String mPatientId;
    private final String mAccessionNumber;
    private final String mStudyInstanceUid;

    public StudyTimelineEntry(Study study) {
        this(study.getSeriesHeader());
    }

    public StudyTimelineEntry(SeriesHeader header) {
        this(header.getPatientId(), header.getStudyAccessionNumber(), header.getStudyInstanceUid());
    }

    public StudyTimelineEntry(String patientId, String accessionNumber, String studyInstanceUid) {
        // Example: (null, "A7", "1.2.3") stores an empty patient id and is equal to ("", "A7",
        // "1.2.3"), with the same hash.
        mPatientId = patientId == null ? "" : patientId;
        mAccessionNumber = accessionNumber == null ? "" : accessionNumber;
        mStudyInstanceUid = studyInstanceUid == null ? "" : studyInstanceUid;
    }

    @Override
    public String getPatientId() {
        return mPatientId;
    }

    @Override
    public String getAccessionNumber() {
        return mAccessionNumber;
    }

    @Override
    public String getStudyInstanceUid() {
        return mStudyInstanceUid;
    }

    /** Without an accession number the study is known by its instance UID alone. */
    @Override
    public boolean relyOnStudyInstanceUid() {
        // True for both a null and an empty accession number, because the constructor stored null
        // as empty.
        return mAccessionNumber.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null and any other OrderId implementation, even one with the
        // same three values.
        if (!(o instanceof StudyTimelineEntry)) {
            return false;
        }
        StudyTimelineEntry other = (StudyTimelineEntry) o;
        return mPatientId.equals(other.mPatientId) && mAccessionNumber.equals(other.mAccessionNumber)
                && mStudyInstanceUid.equals(other.mStudyInstanceUid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mPatientId, mAccessionNumber, mStudyInstanceUid);
    }

    @Override
    public String toString() {
        // Example: patient P1, accession A7 and UID 1.2.3 print as P1/A7/1.2.3.
        return mPatientId + "/" + mAccessionNumber + "/" + mStudyInstanceUid;
    }
}
