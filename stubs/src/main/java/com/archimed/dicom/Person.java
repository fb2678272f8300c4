/*
 * Stand-in replacement for the com.archimed.dicom toolkit, written for this project from the
 * project's own calls. Not the original toolkit.
 */
package com.archimed.dicom;

/**
 * A person name (PN) split into its five components. Absent components are empty strings.
 */
public class Person {

    public String familyName = "";
    public String givenName = "";
    public String middleName = "";
    public String prefix = "";
    public String suffix = "";

    /**
     * Parses the DICOM form "Family^Given^Middle^Prefix^Suffix"; only the first (alphabetic)
     * component group before any '=' is kept.
     */
    public Person(String dicomName) {
        if (dicomName == null) {
            return;
        }
        String alphabetic = dicomName;
        int groupEnd = alphabetic.indexOf('=');
        if (groupEnd >= 0) {
            alphabetic = alphabetic.substring(0, groupEnd);
        }
        String[] parts = alphabetic.split("\\^", -1);
        familyName = component(parts, 0);
        givenName = component(parts, 1);
        middleName = component(parts, 2);
        prefix = component(parts, 3);
        suffix = component(parts, 4);
    }

    private static String component(String[] parts, int i) {
        return i < parts.length ? parts[i].trim() : "";
    }

    /**
     * The DICOM form, without trailing empty components: family "Doe", given "John" gives "Doe^John".
     */
    public String toDICOMString() {
        String[] parts = {familyName, givenName, middleName, prefix, suffix};
        int last = parts.length - 1;
        while (last > 0 && (parts[last] == null || parts[last].isEmpty())) {
            last--;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= last; i++) {
            if (i > 0) {
                sb.append('^');
            }
            sb.append(parts[i] == null ? "" : parts[i]);
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toDICOMString();
    }
}
