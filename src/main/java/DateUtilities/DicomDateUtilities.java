/*
 * Turns DICOM date and time strings into Date values in the default time zone. parseDate checks
 * the date and returns a calendar at midnight, and applyTime then sets the time of day on it.
 * combine truncates an existing Date to midnight and reuses applyTime on it. A bad date gives
 * null, while a bad time is ignored and leaves midnight.
 */
package DateUtilities;

import java.util.Calendar;
import java.util.Date;

/**
 * Reads DICOM date (DA, {@code yyyyMMdd}) and time (TM, {@code HHmmss.ffffff}, shorter forms
 * allowed) values.
 */
public final class DicomDateUtilities {

    private DicomDateUtilities() {
    }

    /**
     * The date and time combined, or null if the date is missing or not valid. A missing or
     * invalid time gives midnight.
     */
    public static Date getDate(String dicomDate, String dicomTime) {
        Calendar calendar = parseDate(dicomDate);
        if (calendar == null) {
            return null;
        }
        applyTime(calendar, dicomTime);
        return calendar.getTime();
    }

    /**
     * The day of the date with the time of day of the DICOM time.
     */
    static Date combine(Date date, String dicomTime) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        applyTime(calendar, dicomTime);
        return calendar.getTime();
    }

    static Calendar parseDate(String dicomDate) {
        if (dicomDate == null) {
            return null;
        }
        // Dots, dashes and slashes are dropped, so dotted, dashed or slashed forms reduce to the
        // eight plain digits checked next.
        String digits = dicomDate.trim().replace(".", "").replace("-", "").replace("/", "");
        if (digits.length() != 8 || !digits.chars().allMatch(Character::isDigit)) {
            return null;
        }
        int year = Integer.parseInt(digits.substring(0, 4));
        int month = Integer.parseInt(digits.substring(4, 6));
        int day = Integer.parseInt(digits.substring(6, 8));
        // This is a quick range check; a day 31 in a thirty-day month passes here and is caught by
        // the calendar below.
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // With leniency off, getTimeInMillis throws for a day past the month's end instead of
        // rolling into the next month. Leniency is turned back on afterwards so that applyTime can
        // set a second of 60.
        calendar.setLenient(false);
        // Calendar months are zero-based, hence month - 1.
        calendar.set(year, month - 1, day, 0, 0, 0);
        try {
            calendar.getTimeInMillis();
        } catch (IllegalArgumentException e) {
            return null;
        }
        calendar.setLenient(true);
        return calendar;
    }

    private static void applyTime(Calendar calendar, String dicomTime) {
        if (dicomTime == null) {
            return;
        }
        String text = dicomTime.trim().replace(":", "");
        String fraction = "";
        int dot = text.indexOf('.');
        if (dot >= 0) {
            fraction = text.substring(dot + 1);
            text = text.substring(0, dot);
        }
        // Only HH, HHmm or HHmmss are accepted. Odd lengths, more than six digits or non-digits
        // leave the calendar at midnight.
        if (text.length() < 2 || text.length() > 6 || text.length() % 2 != 0 || !text.chars().allMatch(Character::isDigit)) {
            return;
        }
        int hour = Integer.parseInt(text.substring(0, 2));
        int minute = text.length() >= 4 ? Integer.parseInt(text.substring(2, 4)) : 0;
        int second = text.length() >= 6 ? Integer.parseInt(text.substring(4, 6)) : 0;
        int millis = 0;
        if (!fraction.isEmpty() && fraction.chars().allMatch(Character::isDigit)) {
            // The fraction is padded or cut to three digits, so ".5" gives 500 ms and ".123456"
            // gives 123 ms.
            millis = Integer.parseInt((fraction + "000").substring(0, 3));
        }
        // A second of 60 is allowed for leap seconds; the lenient calendar rolls it into the next
        // minute.
        if (hour > 23 || minute > 59 || second > 60) {
            return;
        }
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, millis);
    }
}
