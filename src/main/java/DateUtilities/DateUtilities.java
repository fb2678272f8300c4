package DateUtilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Date conversions for DICOM and HL7 values, and date formatting for display and exchange.
 */
public final class DateUtilities {

    private DateUtilities() {
    }

    /** The day of the date at the time of day of the DICOM time (midnight if none); null if no date. */
    public static Date getDate(Date date, String dicomTime) {
        return DicomDateUtilities.combine(date, dicomTime);
    }

    /** The DICOM date and time combined; null if the date is missing or not valid. */
    public static Date getDate(String dicomDate, String dicomTime) {
        return DicomDateUtilities.getDate(dicomDate, dicomTime);
    }

    /** The date and time as {@code yyyy-MM-dd HH:mm}. */
    public static String getAlternateDisplayDateTimeString(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    /** The date as ISO 8601, {@code yyyy-MM-dd}. */
    public static String formatIsoDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /** The time of day as a DICOM time, {@code HHmmss}. */
    public static String getDicomTimeString(Date date) {
        return new SimpleDateFormat("HHmmss").format(date);
    }

    /** The date and time as an HL7 timestamp, {@code yyyyMMddHHmmss}. */
    public static String getHl7DateTime(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }

    /**
     * The number of calendar days from {@code since} to {@code now} (negative if {@code since} is
     * later).
     */
    public static int daysElapsedSince(Date now, Date since) {
        return (int) Math.floorDiv(startOfDay(now) - startOfDay(since) + TimeUnit.HOURS.toMillis(12), TimeUnit.DAYS.toMillis(1));
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
