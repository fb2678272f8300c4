/*
 * Stand-in replacement for the com.archimed.dicom toolkit, written for this project from the
 * project's own calls. Not the original toolkit.
 */
package com.archimed.dicom;

/**
 * One data dictionary entry: tag, type code (see {@link DDict}), description and value multiplicity.
 */
public class DDictEntry {

    private final int group;
    private final int element;
    private final int type;
    private final String description;
    private final String vm;

    public DDictEntry(int group, int element, int type, String description, String vm) {
        this.group = group;
        this.element = element;
        this.type = type;
        this.description = description;
        this.vm = vm;
    }

    public int getGroup() {
        return group;
    }

    public int getElement() {
        return element;
    }

    int getType() {
        return type;
    }

    String getDescription() {
        return description;
    }

    String getVM() {
        return vm;
    }

    int getTag() {
        return group << 16 | element;
    }
}
