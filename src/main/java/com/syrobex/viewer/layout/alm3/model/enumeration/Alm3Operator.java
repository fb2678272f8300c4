package com.syrobex.viewer.layout.alm3.model.enumeration;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * How a DICOM term compares the values of a header element with its own values. Text compares
 * ignoring case; an element matches when one of its values does.
 */
public enum Alm3Operator {
    EQUALS("equals"),
    STARTS_WITH("starts with"),
    ENDS_WITH("ends with"),
    CONTAINS("contains"),
    /** No value of the element contains any word of the term's value. */
    CONTAINS_NONE("contains none of"),
    /** A numeric value lies between the term's two values, both included. */
    IN_RANGE("in range");

    private final String mLabel;

    Alm3Operator(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * @param elementValues the values of the header element (empty when it is absent)
     * @param termValues the values of the term: one, or the lower and upper bound for IN_RANGE
     */
    public boolean test(List<String> elementValues, List<String> termValues) {
        if (this == CONTAINS_NONE) {
            return elementValues.stream().noneMatch(value -> containsAnyWord(value, termValues));
        }
        return elementValues.stream().anyMatch(value -> testOne(value, termValues));
    }

    private boolean testOne(String elementValue, List<String> termValues) {
        if (termValues.isEmpty() || elementValue == null) {
            return false;
        }
        String actual = elementValue.trim().toLowerCase(Locale.ROOT);
        String expected = termValues.get(0).trim().toLowerCase(Locale.ROOT);
        switch (this) {
        case EQUALS:
            return actual.equals(expected);
        case STARTS_WITH:
            return actual.startsWith(expected);
        case ENDS_WITH:
            return actual.endsWith(expected);
        case CONTAINS:
            return actual.contains(expected);
        case IN_RANGE:
            return isInRange(actual, termValues);
        default:
            return false;
        }
    }

    private static boolean containsAnyWord(String elementValue, List<String> termValues) {
        if (elementValue == null) {
            return false;
        }
        String actual = elementValue.toLowerCase(Locale.ROOT);
        return termValues.stream()
                .flatMap(value -> Arrays.stream(value.trim().toLowerCase(Locale.ROOT).split("\\s+")))
                .anyMatch(word -> !word.isEmpty() && actual.contains(word));
    }

    private static boolean isInRange(String elementValue, List<String> termValues) {
        if (termValues.size() < 2) {
            return false;
        }
        try {
            double value = Double.parseDouble(elementValue);
            return Double.parseDouble(termValues.get(0)) <= value && value <= Double.parseDouble(termValues.get(1));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
