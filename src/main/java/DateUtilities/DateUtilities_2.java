package DateUtilities;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date formatting for display and exchange.
 */
public final class DateUtilities_2 {

    private DateUtilities_2() {
    }

    /** The day of the date at the time of day of the DICOM time (midnight if none); null if no date. */
    public static Date getDate(Date date, String dicomTime) {
        return DicomDateUtilities.combine(date, dicomTime);
    }

    /** The date and time as {@code yyyy-MM-dd HH:mm}. */
    public static String getAlternateDisplayDateTimeString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /** The date as ISO 8601, {@code yyyy-MM-dd}. */
    public static String formatIsoDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
