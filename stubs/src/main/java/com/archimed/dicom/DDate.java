/*
 * Stand-in replacement for the com.archimed.dicom toolkit, written for this project from the
 * project's own calls. Not the original toolkit.
 */
package com.archimed.dicom;

/**
 * A DICOM date (DA): year, month and day.
 */
public class DDate {

    private final int year;
    private final int month;
    private final int day;

    /**
     * Parses "YYYYMMDD" (or the old form "YYYY.MM.DD"); throws IllegalArgumentException otherwise.
     */
    public DDate(String dicomDate) {
        String s = dicomDate == null ? "" : dicomDate.trim();
        if (s.length() == 10 && s.charAt(4) == '.' && s.charAt(7) == '.') {
            s = s.substring(0, 4) + s.substring(5, 7) + s.substring(8, 10);
        }
        if (s.length() != 8 || !s.chars().allMatch(Character::isDigit)) {
            throw new IllegalArgumentException("Not a DICOM date: [" + dicomDate + "]");
        }
        year = Integer.parseInt(s.substring(0, 4));
        month = Integer.parseInt(s.substring(4, 6));
        day = Integer.parseInt(s.substring(6, 8));
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            throw new IllegalArgumentException("Not a DICOM date: [" + dicomDate + "]");
        }
    }

    /**
     * The DICOM form "YYYYMMDD".
     */
    public String toDICOMString() {
        return String.format("%04d%02d%02d", year, month, day);
    }

    @Override
    public String toString() {
        return toDICOMString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DDate && ((DDate) o).toDICOMString().equals(toDICOMString());
    }

    @Override
    public int hashCode() {
        return toDICOMString().hashCode();
    }
}
