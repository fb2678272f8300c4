/*
 * Registers a fixed table of standard attributes in the toolkit's data dictionary and turns
 * group/element pairs into dictionary indices. Registration runs under a class lock and is guarded
 * by a flag, so the table is applied at most once per class load. Rows the dictionary already
 * knows are skipped, so the table only fills gaps and never replaces an existing entry. indexOf
 * always triggers registration first, so callers need no separate setup step and can even resolve
 * indices from their own static initializers.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DDictEntry;

/**
 * Adds to the DICOM data dictionary the standard attributes this program reads that the
 * toolkit's dictionary lacks, so datasets decode them with their value type and the program can
 * address them by index.
 */
public final class CustomDDictEntries {

    /** Value type codes of the data dictionary. */
    private static final int US = 3, CS = 7, SQ = 10, SH = 17, LO = 6, DS = 16, UL = 1, SS = 15, FD = 20, UI = 2;

    /** group, element, type, VM, description of each attribute added. */
    private static final Object[][] ENTRIES = {
        {0x0004, 0x1220, SQ, "1", "Directory Record Sequence"},
        {0x0004, 0x1500, CS, "1-8", "Referenced File ID"},
        {0x0008, 0x0100, SH, "1", "Code Value"},
        {0x0008, 0x0102, SH, "1", "Coding Scheme Designator"},
        {0x0008, 0x0104, LO, "1", "Code Meaning"},
        {0x0008, 0x1150, UI, "1", "Referenced SOP Class UID"},
        {0x0008, 0x1160, 9, "1-n", "Referenced Frame Number"},
        {0x0010, 0x0030, 11, "1", "Patient's Birth Date"},
        {0x0010, 0x0040, CS, "1", "Patient's Sex"},
        {0x0018, 0x5101, CS, "1", "View Position"},
        {0x0018, 0x6011, SQ, "1", "Sequence of Ultrasound Regions"},
        {0x0018, 0x6012, US, "1", "Region Spatial Format"},
        {0x0018, 0x6014, US, "1", "Region Data Type"},
        {0x0018, 0x6018, UL, "1", "Region Location Min X0"},
        {0x0018, 0x601A, UL, "1", "Region Location Min Y0"},
        {0x0018, 0x601C, UL, "1", "Region Location Max X1"},
        {0x0018, 0x601E, UL, "1", "Region Location Max Y1"},
        {0x0018, 0x6024, US, "1", "Physical Units X Direction"},
        {0x0018, 0x6026, US, "1", "Physical Units Y Direction"},
        {0x0018, 0x602C, FD, "1", "Physical Delta X"},
        {0x0018, 0x602E, FD, "1", "Physical Delta Y"},
        {0x0018, 0x1164, DS, "2", "Imager Pixel Spacing"},
        {0x0020, 0x0010, SH, "1", "Study ID"},
        {0x0020, 0x0037, DS, "6", "Image Orientation (Patient)"},
        {0x0020, 0x0052, UI, "1", "Frame of Reference UID"},
        {0x0020, 0x0060, CS, "1", "Laterality"},
        {0x0020, 0x0062, CS, "1", "Image Laterality"},
        {0x0020, 0x9113, SQ, "1", "Plane Position Sequence"},
        {0x0020, 0x9116, SQ, "1", "Plane Orientation Sequence"},
        {0x0028, 0x0030, DS, "2", "Pixel Spacing"},
        {0x0028, 0x0100, US, "1", "Bits Allocated"},
        {0x0028, 0x0101, US, "1", "Bits Stored"},
        {0x0028, 0x0102, US, "1", "High Bit"},
        {0x0040, 0xA010, CS, "1", "Relationship Type"},
        {0x0040, 0xA040, CS, "1", "Value Type"},
        {0x0040, 0xA043, SQ, "1", "Concept Name Code Sequence"},
        {0x0040, 0xA160, 18, "1", "Text Value"},
        {0x0040, 0xA168, SQ, "1", "Concept Code Sequence"},
        {0x0040, 0xA300, SQ, "1", "Measured Value Sequence"},
        {0x0040, 0xA30A, DS, "1-n", "Numeric Value"},
        {0x0040, 0xA730, SQ, "1", "Content Sequence"},
        {0x0040, 0xA504, SQ, "1", "Content Template Sequence"},
        {0x0040, 0xDB00, CS, "1", "Template Identifier"},
        {0x0054, 0x0220, SQ, "1", "View Code Sequence"},
        {0x0054, 0x0222, SQ, "1", "View Modifier Code Sequence"},
        {0x0070, 0x0022, 21, "2-2n", "Graphic Data"},
        {0x0070, 0x0023, CS, "1", "Graphic Type"},
        {0x5200, 0x9229, SQ, "1", "Shared Functional Groups Sequence"},
        {0x5200, 0x9230, SQ, "1", "Per-frame Functional Groups Sequence"},
        {0x0008, 0x1199, SQ, "1", "Referenced SOP Sequence"},
        {0x0040, 0xA050, CS, "1", "Continuity Of Content"},
        {0x0028, 0x0103, US, "1", "Pixel Representation"},
        {0x0028, 0x1050, DS, "1-n", "Window Center"},
        {0x0028, 0x1051, DS, "1-n", "Window Width"},
        {0x0018, 0x0050, DS, "1", "Slice Thickness"},
        {0x0008, 0x0008, CS, "2-n", "Image Type"},
        {0x0018, 0x0015, CS, "1", "Body Part Examined"},
        {0x0018, 0x1030, LO, "1", "Protocol Name"},
        {0x0008, 0x0022, 11, "1", "Acquisition Date"},
        {0x0008, 0x0032, 12, "1", "Acquisition Time"},
    };

    /**
     * Set only after every row has been processed; read under the same lock as the registration
     * loop.
     */
    private static volatile boolean added;

    /**
     * Only static members; never instantiated.
     */
    private CustomDDictEntries() {
    }

    /**
     * Registers the attributes above that the dictionary does not hold yet. Runs once; later
     * calls do nothing.
     */
    public static synchronized void addMissingDicomDictionaryEntries() {
        // After one complete pass each later call returns here, so the table is applied only once.
        if (added) {
            return;
        }
        // Rows are independent of each other, so their order in the table does not matter.
        for (Object[] entry : ENTRIES) {
            // The rows are Object arrays of autoboxed values, so these casts expect Integer in the
            // first three columns; a row with another type throws ClassCastException partway
            // through, leaving the flag false so the next call retries.
            int group = (Integer) entry[0];
            int element = (Integer) entry[1];
            // A tag counts as unregistered when its lookup yields the same index as (FFFF,FFFF);
            // any other result means the dictionary already has it and the row is skipped.
            if (DDict.lookupDDict(group, element) == DDict.lookupDDict(0xFFFF, 0xFFFF)) {
                // The constructor takes the type, then the description (column 4), then the VM
                // (column 3), so the columns are passed in a different order from the table.
                DDict.addEntry(new DDictEntry(group, element, (Integer) entry[2], (String) entry[4], (String) entry[3]));
            }
        }
        // Only reached when the loop finishes; if a row throws, rows already added stay registered
        // and are skipped by the lookup test on the retry.
        added = true;
    }

    /**
     * @return the dictionary index of the attribute, after making sure the attributes above are
     *         registered
     */
    public static int indexOf(int group, int element) {
        // Guarantees the table is registered before the lookup, whatever the caller did before.
        addMissingDicomDictionaryEntries();
        // For a tag that is neither known nor in the table, this returns the same index the check
        // above treats as missing.
        return DDict.lookupDDict(group, element);
    }
}
