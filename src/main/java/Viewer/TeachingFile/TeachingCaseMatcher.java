package Viewer.TeachingFile;

import Viewer.StudyInfo.Series2;
import Viewer.StudyInfo.StudyRecord;

import com.syrobex.datamodels.teachingfile.TeachingCase;

import java.util.List;

/**
 * Whether series found by a search belong to a teaching case.
 */
public final class TeachingCaseMatcher {

    private TeachingCaseMatcher() {
    }

    /** True when a series of one of the records is one of the case's series. */
    public static boolean matches(List<StudyRecord> records, TeachingCase teachingCase) {
        List<String> caseSeries = teachingCase.getSeriesUids();
        for (StudyRecord record : records) {
            if (record.getStudy() == null) {
                continue;
            }
            for (Series2 series : record.getStudy().getSeries()) {
                if (caseSeries.contains(series.getSeriesInstanceUid())) {
                    return true;
                }
            }
        }
        return false;
    }
}
