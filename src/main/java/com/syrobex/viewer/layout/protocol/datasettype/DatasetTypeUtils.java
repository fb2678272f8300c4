/*
 * Static DICOM helpers that the dataset types call when deciding whether a dataset fits a view.
 * Attribute values are read through a DicomValueAccessor by index. The tag constants get those
 * indices from DDict at class load, and register an entry when the dictionary's description
 * differs. Search-framework matches are evaluated as alternative clauses, and every term in a
 * clause must hold. Each term's attribute name is mapped to an index through a description table
 * that is built lazily from the same dictionary.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import MelvaVo.DatasetInspector;

import Viewer.Util.LogicalModality;
import Viewer.Util.ModalityConverter;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DDictEntry;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * DICOM tests shared by the dataset types: modality, generic (secondary capture) datasets, contrast,
 * identity of datasets and evaluation of search-framework matches.
 */
public final class DatasetTypeUtils {
    /** Secondary Capture Image Storage and its multi-frame forms. */
    private static final String SECONDARY_CAPTURE_PREFIX = "1.2.840.10008.5.1.4.1.1.7";

    /**
     * These three indices are fixed numbers passed straight to getElementValueString. Unlike the
     * constants below, they are not looked up in or registered with the dictionary.
     */
    static final int SOP_CLASS_UID = 62;
    static final int MODALITY = 81;
    static final int SERIES_DESCRIPTION = 97;
    /**
     * Each tagIndex call runs during class initialisation, so first touching this class may change
     * the dictionary. The last argument is the type code handed to DDictEntry.
     */
    static final int CONTRAST_BOLUS_AGENT = tagIndex(0x0018, 0x0010, "Contrast/Bolus Agent", 6);
    static final int SLICE_THICKNESS = tagIndex(0x0018, 0x0050, "Slice Thickness", 16);
    static final int SCANNING_SEQUENCE = tagIndex(0x0018, 0x0020, "Scanning Sequence", 7);
    static final int SEQUENCE_VARIANT = tagIndex(0x0018, 0x0021, "Sequence Variant", 7);
    static final int SCAN_OPTIONS = tagIndex(0x0018, 0x0022, "Scan Options", 7);
    static final int MR_ACQUISITION_TYPE = tagIndex(0x0018, 0x0023, "MR Acquisition Type", 7);
    static final int SEQUENCE_NAME = tagIndex(0x0018, 0x0024, "Sequence Name", 17);
    static final int IMAGE_TYPE = tagIndex(0x0008, 0x0008, "Image Type", 7);

    /**
     * Maps an attribute description to its dictionary index. indexOf fills it once and reads it
     * under the class lock.
     */
    private static final Map<String, Integer> INDEX_BY_DESCRIPTION = new HashMap<>();

    private DatasetTypeUtils() {
    }

    /** The dictionary index of a tag, registering it when the dictionary lacks it. */
    static int tagIndex(int group, int element, String description, int type) {
        int index = DDict.lookupDDict(group, element);
        // An existing entry is reused only when its description matches exactly. Otherwise an
        // entry with multiplicity 1-n is added for the same group and element, and the index is
        // looked up again, so the caller gets whatever the dictionary now returns.
        if (DDict.getDescription(index).equals(description)) {
            return index;
        }
        DDict.addEntry(new DDictEntry(group, element, type, description, "1-n"));
        return DDict.lookupDDict(group, element);
    }

    public static boolean isModality(LogicalModality modality, DatasetInspector inspector) {
        // The series header value wins. The element is read only when the header gives null or an
        // empty string, and the result is trimmed before conversion.
        String dicomModality = inspector.getSeriesHeader().getSeriesModality();
        if (dicomModality == null || dicomModality.isEmpty()) {
            dicomModality = inspector.getDicomValueAccessor().getElementValueString(MODALITY, "");
        }
        return modality.equals(ModalityConverter.toLogicalModality(dicomModality.trim()));
    }

    /**
     * A generic dataset carries no acquisition attributes to match on: secondary captures and
     * datasets without images.
     */
    public static boolean isGenericDataset(DatasetInspector inspector) {
        List<ImageId> imageIds = inspector.getImageIds();
        // With no images there is nothing to inspect, so the dataset counts as generic.
        if (imageIds.isEmpty()) {
            return true;
        }
        // Only the first image's SOP class is checked. A null class makes the dataset non-generic,
        // and any UID that starts with the prefix passes.
        String sopClass = inspector.getSeriesHeader().getImageSopClassUid(imageIds.get(0));
        return sopClass != null && sopClass.startsWith(SECONDARY_CAPTURE_PREFIX);
    }

    /** Contrast is present when Contrast/Bolus Agent holds a value. */
    public static boolean matchesContrast(ContrastPresence contrastPresence, DicomValueAccessor valueAccessor) {
        // A missing element reads as the empty default and whitespace is trimmed, so a blank agent
        // means no contrast. For example, agent " " with WITH_CONTRAST gives false, while any
        // other ContrastPresence value inverts the test and gives true.
        boolean withContrast = !valueAccessor.getElementValueString(CONTRAST_BOLUS_AGENT, "").trim().isEmpty();
        return contrastPresence == ContrastPresence.WITH_CONTRAST ? withContrast : !withContrast;
    }

    /** Same series and same images. */
    public static boolean sameDataset(DatasetInspector a, DatasetInspector b) {
        // Both the series instance UIDs and the image id lists must be equal. List equality
        // depends on order, and two null UIDs count as the same series.
        return Objects.equals(a.getSeriesHeader().getSeriesInstanceUid(), b.getSeriesHeader().getSeriesInstanceUid())
                && Objects.equals(a.getImageIds(), b.getImageIds());
    }

    /**
     * Whether a search-framework match holds for the dataset: any clause whose terms all hold. A
     * match without terms holds for every dataset.
     */
    public static boolean isMatch(Match match, DatasetInspector inspector) {
        // The null check must come before getTermCount, which iterates the clause list of the
        // match.
        if (match == null || getTermCount(match) == 0) {
            return true;
        }
        DicomValueAccessor accessor = inspector.getDicomValueAccessor();
        // Clauses are alternatives; the first clause whose terms all hold returns true. For
        // example, with clauses (A and B) and (C), A false and C true, the first clause breaks at
        // A and the second returns true. A clause with no terms holds as soon as it is reached.
        for (Clause clause : match.getClauseList()) {
            boolean allTerms = true;
            for (Term term : clause.getTermList()) {
                if (!isTermSatisfied(term, accessor)) {
                    allTerms = false;
                    break;
                }
            }
            if (allTerms) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums the terms over all clauses; the match must not be null.
     */
    public static int getTermCount(Match match) {
        int count = 0;
        for (Clause clause : match.getClauseList()) {
            count += clause.getNumberOfTerms();
        }
        return count;
    }

    static boolean isTermSatisfied(Term term, DicomValueAccessor accessor) {
        // An attribute name the dictionary does not know yields null here and is compared as an
        // empty value. So EQUALS with an empty term value still holds, and so does CONTAINSNONE.
        Integer index = indexOf(term.getAttribute());
        String actual = index == null ? "" : accessor.getElementValueString(index, "");
        return isSatisfied(term.getOperator(), actual, term.getValue());
    }

    /** Case-insensitive comparison of an attribute value with a term value. */
    public static boolean isSatisfied(Operator operator, String actual, String expected) {
        // Both sides are trimmed and upper-cased with Locale.ROOT, and null reads as empty. An
        // empty operand therefore satisfies BEGINS, ENDS and CONTAINS for any value.
        String value = actual == null ? "" : actual.trim().toUpperCase(Locale.ROOT);
        String operand = expected == null ? "" : expected.trim().toUpperCase(Locale.ROOT);
        switch (operator) {
        case EQUALS:
            return value.equals(operand);
        case BEGINS:
            return value.startsWith(operand);
        case ENDS:
            return value.endsWith(operand);
        case CONTAINS:
            return value.contains(operand);
        case CONTAINSNONE:
            // The operand is split on runs of whitespace, and any word found as a substring fails
            // the term. For example, operand "t1 flair" against "AX T2 FLAIR" finds FLAIR and
            // returns false.
            for (String word : operand.split("\\s+")) {
                if (!word.isEmpty() && value.contains(word)) {
                    return false;
                }
            }
            return true;
        case EXACTLYIN:
            // The regex matches a single backslash, which separates the options. Each option is
            // trimmed and must equal the whole value, so "AX\SAG" accepts "sag" but not "SAG T1".
            for (String option : operand.split("\\\\")) {
                if (value.equals(option.trim())) {
                    return true;
                }
            }
            return false;
        // Operators not listed above never hold.
        default:
            return false;
        }
    }

    /**
     * On the first call the table is built by scanning indices 0 to 8191, skipping entries
     * described as Unknown. putIfAbsent keeps the lowest index when a description repeats. Entries
     * registered by tagIndex during class initialisation are included if their index is in range.
     * Once built, the table is never rebuilt, so entries added later are not found.
     */
    private static synchronized Integer indexOf(String description) {
        if (INDEX_BY_DESCRIPTION.isEmpty()) {
            for (int index = 0; index < 8192; index++) {
                String known = DDict.getDescription(index);
                if (!"Unknown".equals(known)) {
                    INDEX_BY_DESCRIPTION.putIfAbsent(known, index);
                }
            }
        }
        return INDEX_BY_DESCRIPTION.get(description);
    }
}
