/*
 * Stand-in replacement for the com.archimed.dicom toolkit, written for this project from the
 * project's own calls. Not the original toolkit.
 */
package com.archimed.dicom;

import java.util.ArrayList;
import java.util.List;

/**
 * One element of a {@link DicomObject}: its tag, type code and values. Items of a sequence are
 * DicomObject values.
 */
public class TagValue {

    private final int group;
    private final int element;
    int type;
    /** Encapsulated pixel data: values are the fragments, the first being the offset table. */
    boolean encapsulated;
    final List<Object> values = new ArrayList<>();

    TagValue(int group, int element, int type) {
        this.group = group;
        this.element = element;
        this.type = type;
    }

    public int getGroup() {
        return group;
    }

    public int getElement() {
        return element;
    }

    /**
     * Number of values (items for a sequence).
     */
    public int size() {
        return values.size();
    }

    /**
     * Value at index i, or null past the end.
     */
    public Object getValue(int i) {
        return i >= 0 && i < values.size() ? values.get(i) : null;
    }

    int tag() {
        return group << 16 | element;
    }
}
