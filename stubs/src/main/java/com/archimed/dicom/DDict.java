/*
 * Stand-in replacement for the com.archimed.dicom toolkit, written for this project from the
 * project's own calls. Not the original toolkit.
 */
package com.archimed.dicom;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The data dictionary. Callers name attributes by index; this table holds only the indices the
 * project's code uses, each mapped to its DICOM tag. {@link #addEntry} registers more tags at run
 * time (private elements) under new indices. Type codes name the value representation:
 * 0 unknown (UN), 1 UL, 2 UI, 3 US, 4 AE, 5 AS, 6 LO, 7 CS, 8 OB, 9 IS, 10 SQ, 11 DA, 12 TM,
 * 13 LT, 14 PN, 15 SS, 16 DS, 17 SH, 18 ST, 19 SL, 20 FD, 21 FL, 22 OW, 23 AT, 24 UT, 25 OF,
 * 26 OD, 27 UC, 28 DT, 29 UR, 30 OL.
 */
public class DDict {

    /** Index returned for a tag the dictionary does not hold. */
    static final int UNKNOWN_INDEX = 1189;

    static final String[] VR_NAMES = {
        "UN", "UL", "UI", "US", "AE", "AS", "LO", "CS", "OB", "IS", "SQ", "DA", "TM", "LT", "PN", "SS",
        "DS", "SH", "ST", "SL", "FD", "FL", "OW", "AT", "UT", "OF", "OD", "UC", "DT", "UR", "OL",
    };

    static final int UN = 0, UL = 1, UI = 2, US = 3, LO = 6, CS = 7, OB = 8, IS = 9, SQ = 10, DA = 11,
            TM = 12, LT = 13, PN = 14, SS = 15, DS = 16, SH = 17, ST = 18, SL = 19, FD = 20, FL = 21,
            OW = 22, AT = 23, UT = 24, OF = 25, OD = 26, DT = 28, UR = 29, OL = 30;

    private static final Map<Integer, DDictEntry> BY_INDEX = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> BY_TAG = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_INDEX = new AtomicInteger(4096);

    static {
        put(28, 0x0002, 0x0001, OB, "File Meta Information Version", "1");
        put(29, 0x0002, 0x0002, UI, "Media Storage SOP Class UID", "1");
        put(30, 0x0002, 0x0003, UI, "Media Storage SOP Instance UID", "1");
        put(31, 0x0002, 0x0010, UI, "Transfer Syntax UID", "1");
        put(32, 0x0002, 0x0012, UI, "Implementation Class UID", "1");
        put(33, 0x0002, 0x0013, SH, "Implementation Version Name", "1");
        put(48, 0x0004, 0x1430, CS, "Directory Record Type", "1");
        put(62, 0x0008, 0x0016, UI, "SOP Class UID", "1");
        put(63, 0x0008, 0x0018, UI, "SOP Instance UID", "1");
        put(64, 0x0008, 0x0020, DA, "Study Date", "1");
        put(65, 0x0008, 0x0021, DA, "Series Date", "1");
        put(67, 0x0008, 0x0023, DA, "Content Date", "1");
        put(70, 0x0008, 0x0030, TM, "Study Time", "1");
        put(71, 0x0008, 0x0031, TM, "Series Time", "1");
        put(73, 0x0008, 0x0033, TM, "Content Time", "1");
        put(77, 0x0008, 0x0050, SH, "Accession Number", "1");
        put(81, 0x0008, 0x0060, CS, "Modality", "1");
        put(84, 0x0008, 0x0070, LO, "Manufacturer", "1");
        put(95, 0x0008, 0x1030, LO, "Study Description", "1");
        put(97, 0x0008, 0x103E, LO, "Series Description", "1");
        put(109, 0x0008, 0x1115, SQ, "Referenced Series Sequence", "1");
        put(113, 0x0008, 0x1140, SQ, "Referenced Image Sequence", "1");
        put(116, 0x0008, 0x1155, UI, "Referenced SOP Instance UID", "1");
        put(147, 0x0010, 0x0010, PN, "Patient's Name", "1");
        put(148, 0x0010, 0x0020, LO, "Patient ID", "1");
        put(154, 0x0010, 0x1000, LO, "Other Patient IDs", "1-n");
        put(425, 0x0020, 0x000D, UI, "Study Instance UID", "1");
        put(426, 0x0020, 0x000E, UI, "Series Instance UID", "1");
        put(428, 0x0020, 0x0011, IS, "Series Number", "1");
        put(430, 0x0020, 0x0013, IS, "Instance Number", "1");
        put(436, 0x0020, 0x0020, CS, "Patient Orientation", "2");
        put(440, 0x0020, 0x0032, DS, "Image Position (Patient)", "3");
        put(464, 0x0028, 0x0008, IS, "Number of Frames", "1");
        put(466, 0x0028, 0x0010, US, "Rows", "1");
        put(467, 0x0028, 0x0011, US, "Columns", "1");
        put(473, 0x0028, 0x0034, IS, "Pixel Aspect Ratio", "2");
        put(489, 0x0028, 0x1052, DS, "Rescale Intercept", "1");
        put(490, 0x0028, 0x1053, DS, "Rescale Slope", "1");
        put(1405, 0x0070, 0x0080, CS, "Content Label", "1");
        put(1406, 0x0070, 0x0081, LO, "Content Description", "1");
        put(1407, 0x0070, 0x0084, PN, "Content Creator's Name", "1");
        put(1413, 0x0070, 0x005A, SQ, "Displayed Area Selection Sequence", "1");
        // Attributes the code writes by group and element only (presentation states), so they are
        // written with their value representation; each takes a new index.
        put(0x0008, 0x0080, LO, "Institution Name", "1");
        put(0x0028, 0x3110, SQ, "Softcopy VOI LUT Sequence", "1");
        put(0x0070, 0x0041, CS, "Image Horizontal Flip", "1");
        put(0x0070, 0x0042, US, "Image Rotation", "1");
        put(0x0070, 0x0052, SL, "Displayed Area Top Left Hand Corner", "2");
        put(0x0070, 0x0053, SL, "Displayed Area Bottom Right Hand Corner", "2");
        put(0x0070, 0x0100, CS, "Presentation Size Mode", "1");
        put(0x0070, 0x0103, FL, "Presentation Pixel Magnification Ratio", "1");
        put(0x2050, 0x0020, CS, "Presentation LUT Shape", "1");
    }

    private static void put(int group, int element, int type, String description, String vm) {
        addEntry(new DDictEntry(group, element, type, description, vm));
    }

    private static void put(int index, int group, int element, int type, String description, String vm) {
        DDictEntry entry = new DDictEntry(group, element, type, description, vm);
        BY_INDEX.put(index, entry);
        BY_TAG.put(entry.getTag(), index);
    }

    /**
     * Index of the tag, or 1189 when the dictionary does not hold it.
     */
    public static int lookupDDict(int group, int element) {
        Integer index = BY_TAG.get(group << 16 | element);
        return index == null ? UNKNOWN_INDEX : index;
    }

    /**
     * Type code of the entry at this index, 0 when unknown.
     */
    public static int getTypeCode(int index) {
        DDictEntry entry = BY_INDEX.get(index);
        return entry == null ? UN : entry.getType();
    }

    /**
     * Type code of the tag, 0 when the dictionary does not hold it.
     */
    public static int getTypeCode(int group, int element) {
        return getTypeCode(lookupDDict(group, element));
    }

    public static String getDescription(int index) {
        DDictEntry entry = BY_INDEX.get(index);
        return entry == null ? "Unknown" : entry.getDescription();
    }

    /**
     * Registers a tag under a new index; a tag already held keeps its index and takes the new entry.
     */
    public static synchronized void addEntry(DDictEntry entry) {
        Integer index = BY_TAG.get(entry.getTag());
        if (index == null) {
            index = NEXT_INDEX.getAndIncrement();
            BY_TAG.put(entry.getTag(), index);
        }
        BY_INDEX.put(index, entry);
    }

    /**
     * Tag (group << 16 | element) of the index; throws when the index is unknown.
     */
    static int tagOf(int index) throws DicomException {
        DDictEntry entry = BY_INDEX.get(index);
        if (entry == null) {
            throw new DicomException("Unknown data dictionary index " + index);
        }
        return entry.getTag();
    }

    /**
     * Tag of the index, or -1 when the index is unknown.
     */
    static int tagOrMinusOne(int index) {
        DDictEntry entry = BY_INDEX.get(index);
        return entry == null ? -1 : entry.getTag();
    }

    static String vrName(int type) {
        return type >= 0 && type < VR_NAMES.length ? VR_NAMES[type] : "UN";
    }

    /**
     * Type code of a two-letter VR name, -1 when the name is not a VR.
     */
    static int typeOfVr(String vr) {
        for (int i = 0; i < VR_NAMES.length; i++) {
            if (VR_NAMES[i].equals(vr)) {
                return i;
            }
        }
        return -1;
    }
}
