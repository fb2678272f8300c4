package Viewer.TeachingFile;

import MelvaVo.SeriesRow;

import com.syrobex.datamodels.teachingfile.TeachingCase;

import java.util.List;

/**
 * Whether series found by a search belong to a teaching case.
 */
public final class TeachingCaseMatcher {

    private TeachingCaseMatcher() {
    }

    /** True when one of the series records is one of the case's series. */
    public static boolean matches(List<SeriesRow> records, TeachingCase teachingCase) {
        List<String> caseSeries = teachingCase.getSeriesUids();
        for (SeriesRow record : records) {
            if (caseSeries.contains(record.getSeriesInstanceUid())) {
                return true;
            }
        }
        return false;
    }
}
