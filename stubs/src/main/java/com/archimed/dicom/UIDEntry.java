/*
 * Stand-in replacement for the com.archimed.dicom toolkit, written for this project from the
 * project's own calls. Not the original toolkit.
 */
package com.archimed.dicom;

/**
 * One row of the {@link UID} table: the UID string, its integer constant and its name.
 */
public class UIDEntry {

    private final int constant;
    private final String value;
    private final String name;

    UIDEntry(int constant, String value, String name) {
        this.constant = constant;
        this.value = value;
        this.name = name;
    }

    public int getConstant() {
        return constant;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
