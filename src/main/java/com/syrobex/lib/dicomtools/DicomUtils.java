package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDate;
import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.TagValue;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Helpers over DICOM datasets.
 */
public final class DicomUtils {

    private static final int SERIES_DATE = 65;
    private static final int SERIES_TIME = 71;

    private DicomUtils() {
    }

    /**
     * @return true when both datasets hold the same elements with equal values (sequence items
     *         compared the same way, byte values by content)
     */
    public static boolean dicomObjectsEqual(DicomObject first, DicomObject second) {
        if (first == second) {
            return true;
        }
        if (first == null || second == null) {
            return false;
        }
        List<TagValue> a = Collections.list(first.enumerateVRs(true));
        List<TagValue> b = Collections.list(second.enumerateVRs(true));
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            TagValue x = a.get(i);
            TagValue y = b.get(i);
            if (x.getGroup() != y.getGroup() || x.getElement() != y.getElement() || x.size() != y.size()) {
                return false;
            }
            for (int v = 0; v < x.size(); v++) {
                if (!valuesEqual(x.getValue(v), y.getValue(v))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean valuesEqual(Object x, Object y) {
        if (x instanceof DicomObject && y instanceof DicomObject) {
            return dicomObjectsEqual((DicomObject) x, (DicomObject) y);
        }
        if (x instanceof byte[] && y instanceof byte[]) {
            return Arrays.equals((byte[]) x, (byte[]) y);
        }
        if (x == null || y == null) {
            return x == y;
        }
        return x.equals(y) || x.toString().equals(y.toString());
    }

    /**
     * @return a patient id made from a study instance UID, the same for the same study, for
     *         studies whose patient has none
     */
    public static String generatePatientId(String studyInstanceUid) {
        String source = studyInstanceUid == null ? "" : studyInstanceUid;
        return "GEN-" + UUID.nameUUIDFromBytes(source.getBytes(StandardCharsets.US_ASCII)).toString()
                .replace("-", "").substring(0, 16).toUpperCase();
    }

    /**
     * @return Series Date and Series Time as one date (midnight when the time is missing), or null
     *         when the series has no date
     */
    public static Date getSeriesDateTime(DicomObject dicomObject) throws DicomException {
        Object date = dicomObject.get(SERIES_DATE);
        if (date == null) {
            return null;
        }
        String dateText = (date instanceof DDate ? ((DDate) date).toDICOMString() : date.toString()).replace(".", "").trim();
        String time = dicomObject.getS(SERIES_TIME);
        String timeText = time == null ? "" : time.replace(":", "").trim();
        int dot = timeText.indexOf('.');
        if (dot >= 0) {
            timeText = timeText.substring(0, dot);
        }
        while (timeText.length() < 6) {
            timeText = timeText + "0";
        }
        try {
            return new SimpleDateFormat("yyyyMMddHHmmss").parse(dateText + timeText.substring(0, 6));
        } catch (ParseException e) {
            throw new DicomException("Bad series date/time " + dateText + " " + time);
        }
    }
}
