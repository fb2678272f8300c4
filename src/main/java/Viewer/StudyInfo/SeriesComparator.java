/*
 * Compares two loaded series in up to four steps, each reached only on a tie: requested procedure
 * ID (when the supplier says so), then study date and UID (when the series belong to different
 * study objects), then series number, then description. A missing string sorts last at every step.
 */
package Viewer.StudyInfo;

import java.util.Comparator;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * Orders series for display: by study (newest study first, or by requested procedure when that
 * sorting is on), then by series number, then by description.
 */
public class SeriesComparator implements Comparator<LoadedSeries> {
    private final BooleanSupplier requestingProcedureSorting;

    /**
     * The supplier is asked on each compare, so turning the sorting on or off takes effect at the
     * next sort without a new comparator.
     */
    public SeriesComparator(BooleanSupplier requestingProcedureSorting) {
        this.requestingProcedureSorting = requestingProcedureSorting;
    }

    @Override
    public int compare(LoadedSeries a, LoadedSeries b) {
        int result;
        if (requestingProcedureSorting.getAsBoolean()) {
            result = compareStrings(a.getStudy().getHeader().getRequestedProcedure().getRequestedProcedureId(),
                    b.getStudy().getHeader().getRequestedProcedure().getRequestedProcedureId());
            if (result != 0) {
                return result;
            }
        }
        // Identity, not UID, decides whether the study step runs; two study objects with the same
        // UID and date fall through to a UID tie.
        if (a.getStudy() != b.getStudy()) {
            Date da = a.getStudy().getDate();
            Date db = b.getStudy().getDate();
            // An undated study sorts after a dated one; two undated studies go on to the UID
            // compare.
            if (da == null || db == null) {
                if (da != db) {
                    return da == null ? 1 : -1;
                }
            } else if (!da.equals(db)) {
                return db.compareTo(da);
            }
            result = compareStrings(a.getStudyUid(), b.getStudyUid());
            if (result != 0) {
                return result;
            }
        }
        result = Integer.compare(number(a.getSeriesNumber()), number(b.getSeriesNumber()));
        if (result != 0) {
            return result;
        }
        return compareStrings(a.getSeriesDescription(), b.getSeriesDescription());
    }

    /**
     * A null, blank or non-numeric value gives MAX_VALUE, so such series follow numbered ones: "7"
     * comes before "x".
     */
    private static int number(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return Integer.MAX_VALUE;
        }
    }

    private static int compareStrings(String a, String b) {
        if (a == null) {
            return b == null ? 0 : 1;
        }
        return b == null ? -1 : a.compareTo(b);
    }
}
