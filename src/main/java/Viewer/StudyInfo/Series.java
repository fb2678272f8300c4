package Viewer.StudyInfo;

import com.syrobex.lib.imaging.series.SeriesHeader;

/**
 * A series of a study as known to the viewer, before or after its images are loaded: its header
 * values and the study it belongs to.
 */
public class Series {
    private volatile SeriesHeader header;
    private final Study study;

    public Series(SeriesHeader header, Study study) {
        this.header = header;
        this.study = study;
    }

    public SeriesHeader getHeader() {
        return header;
    }

    protected void setHeader(SeriesHeader header) {
        this.header = header;
    }

    public Study getStudy() {
        return study;
    }

    public Study getStudyInfo() {
        return study;
    }

    public Study.PatientInfo getPatient() {
        return study.getPatient();
    }

    public String getSeriesInstanceUid() {
        return header.getSeriesInstanceUid();
    }

    public String getSeriesUid() {
        return header.getSeriesInstanceUid();
    }

    public String getStudyUid() {
        return header.getStudyInstanceUid();
    }

    public String getSeriesDescription() {
        return header.getSeriesDescription();
    }

    @Override
    public String toString() {
        return header.getSeriesModality() + " [" + header.getSeriesNumber() + "] " + getSeriesInstanceUid();
    }
}
