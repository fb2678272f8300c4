/*
 * Creates the six known elements when the class is first used and makes sure the data dictionary
 * has an entry for each; a first DicomElement.getElement call counts as such a use, since it reads
 * ALL.
 */
package com.syrobex.viewer.layout.alm3.dicomdefinitions;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DDictEntry;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The DICOM elements the view-attribute library matches on. Elements missing from the data
 * dictionary are registered with it, so that header lookups by dictionary index find them.
 */
public final class DicomElements {
    /**
     * A lookup that returns this value is taken to mean the tag has no dictionary entry.
     */
    private static final int UNKNOWN_INDEX = 1189;
    private static final int CS = 7;
    private static final int LO = 6;
    private static final int DS = 16;

    public static final DicomElement ImageType = define(0x0008, 0x0008, CS, "Image Type", false);
    public static final DicomElement Modality = define(0x0008, 0x0060, CS, "Modality", false);
    public static final DicomElement SeriesDescription = define(0x0008, 0x103E, LO, "Series Description", false);
    public static final DicomElement SliceThickness = define(0x0018, 0x0050, DS, "Slice Thickness", true);
    public static final DicomElement ViewPosition = define(0x0018, 0x5101, CS, "View Position", false);
    public static final DicomElement ImageLaterality = define(0x0020, 0x0062, CS, "Image Laterality", false);

    /**
     * Must stay below the element fields: static fields initialize in textual order, so declared
     * above them it would hold nulls.
     */
    static final List<DicomElement> ALL = Collections.unmodifiableList(Arrays.asList(
            ImageType, Modality, SeriesDescription, SliceThickness, ViewPosition, ImageLaterality));

    private DicomElements() {
    }

    private static DicomElement define(int group, int element, int type, String description, boolean numeric) {
        // Tags the dictionary already knows keep their existing entries; the element object is
        // built either way.
        if (DDict.lookupDDict(group, element) == UNKNOWN_INDEX) {
            DDict.addEntry(new DDictEntry(group, element, type, description, "1-n"));
        }
        return new DicomElement(new DicomTag(group, element), description, numeric);
    }
}
