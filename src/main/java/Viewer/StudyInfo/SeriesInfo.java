/*
 * Holds a series' UIDs, accession number and modality code, built directly or taken from a series
 * header by of. Equality and hash use only the two UIDs, so infos that differ only in accession or
 * modality are equal and replace one another as map keys.
 */
package Viewer.StudyInfo;

import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.SeriesHeader;

import java.util.Objects;

/**
 * The identifying values of one series (UIDs, accession, modality); equal when the study and
 * series UIDs are equal, so it serves as a map key for the series.
 */
public final class SeriesInfo {
    private final String studyInstanceUid;
    private final String seriesInstanceUid;
    private final String accessionNumber;
    private final String modality;

    public SeriesInfo(String studyInstanceUid, String seriesInstanceUid, String accessionNumber, String modality) {
        this.studyInstanceUid = studyInstanceUid;
        this.seriesInstanceUid = seriesInstanceUid;
        this.accessionNumber = accessionNumber;
        this.modality = modality;
    }

    /**
     * Takes the four values from the header at the time of the call.
     */
    public static SeriesInfo of(SeriesHeader header) {
        return new SeriesInfo(header.getStudyInstanceUid(), header.getSeriesInstanceUid(),
                header.getStudyAccessionNumber(), header.getSeriesModality());
    }

    public String getStudyInstanceUid() {
        return studyInstanceUid;
    }

    public String getSeriesInstanceUid() {
        return seriesInstanceUid;
    }

    /** Null when the series has no accession number. */
    public String getAccessionNumber() {
        // An empty accession number is reported as null as well, so callers need to test only for
        // null.
        return accessionNumber == null || accessionNumber.isEmpty() ? null : accessionNumber;
    }

    public String getModalityString() {
        return modality;
    }

    public Modality getModality() {
        // Resolves the stored code to a Modality on each call; the raw code stays available from
        // getModalityString.
        return Modality.getInstance(modality);
    }

    @Override
    public boolean equals(Object o) {
        // Accession number and modality take no part in equality.
        if (!(o instanceof SeriesInfo)) {
            return false;
        }
        SeriesInfo other = (SeriesInfo) o;
        return Objects.equals(studyInstanceUid, other.studyInstanceUid)
                && Objects.equals(seriesInstanceUid, other.seriesInstanceUid);
    }

    @Override
    public int hashCode() {
        return Objects.hash(studyInstanceUid, seriesInstanceUid);
    }

    @Override
    public String toString() {
        return modality + " " + seriesInstanceUid;
    }
}
