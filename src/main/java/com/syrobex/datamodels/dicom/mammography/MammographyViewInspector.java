/*
 * Derives a MammographyView (laterality, view code and a set of modifiers) from an image's DICOM
 * attributes, trying sources in a fixed order. Laterality comes from Image Laterality, then
 * Laterality when the first gives Any. The view code comes from View Position, then from the View
 * Code Sequence item when the accessor wraps a DicomObject. Modifiers are gathered from that
 * item's modifier sequence and from the SOP class. The series description is scanned last, only on
 * request and only while the view or the side is still missing; codeOf turns a code item into a
 * MammographyViewCode.
 */
package com.syrobex.datamodels.dicom.mammography;

import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Works out the mammography view of an image: laterality from Image Laterality (or Laterality),
 * view from View Position (or the View Code Sequence), modifiers from the View Modifier Code
 * Sequence; optionally from the series description when the attributes tell nothing.
 */
public final class MammographyViewInspector {

    /** SOP Class UID of Breast Tomosynthesis Image Storage. */
    public static final String BREAST_TOMOSYNTHESIS_SOP_CLASS = "1.2.840.10008.5.1.4.1.1.13.1.3";

    /**
     * These are passed to getElementValueString the same way as the results of
     * CustomDDictEntries.indexOf.
     */
    private static final int SOP_CLASS_UID = 62;
    private static final int SERIES_DESCRIPTION = 97;
    /**
     * Raw tags, with the group in the high 16 bits and the element in the low 16; codeOf splits
     * them for get_ge, so 0x00080104 gives group 0x0008, element 0x0104.
     */
    private static final int CODE_MEANING = 0x00080104;
    private static final int CODE_VALUE = 0x00080100;

    private MammographyViewInspector() {
    }

    public static boolean isBreastTomosynthesis(ImageDicomValueAccessor accessor) {
        // A missing SOP Class UID reads as the empty string, which never matches, so such an image
        // is not counted as tomosynthesis.
        return isBreastTomosynthesis(accessor.getElementValueString(SOP_CLASS_UID, ""));
    }

    public static boolean isBreastTomosynthesis(String sopClassUid) {
        // The UID is trimmed before comparing; a null UID stays null and compares false.
        return BREAST_TOMOSYNTHESIS_SOP_CLASS.equals(sopClassUid == null ? null : sopClassUid.trim());
    }

    /**
     * @param fallbackToSeriesDescription whether the series description is read (e.g. "L CC",
     *        "RMLO") for what the attributes do not tell
     * @return the view; its code is {@link MammographyViewCode#UNKNOWN} when nothing tells it
     */
    public static MammographyView getMammographyView(ImageDicomValueAccessor accessor,
            boolean fallbackToSeriesDescription) {
        // Blank or unrecognised text maps to Any, which here means "not yet known" and makes the
        // next source be tried.
        ImageLaterality laterality = ImageLaterality.fromDicomValue(
                accessor.getElementValueString(CustomDDictEntries.indexOf(0x0020, 0x0062), null));
        if (laterality == ImageLaterality.Any) {
            laterality = ImageLaterality.fromDicomValue(
                    accessor.getElementValueString(CustomDDictEntries.indexOf(0x0020, 0x0060), null));
        }
        // fromAbbreviation gives null for blank or unknown View Position text, and it can return a
        // modifier such as M; both cases are treated as having no view below.
        MammographyViewCode viewCode = MammographyViewCode.fromAbbreviation(
                accessor.getElementValueString(CustomDDictEntries.indexOf(0x0018, 0x5101), null));
        Set<MammographyViewCode> modifiers = new LinkedHashSet<>();
        // The code sequences are reached only through the raw DicomObject, so other kinds of
        // accessor go straight to the SOP class and description checks.
        if (accessor instanceof DicomObjectValueAccessor) {
            DicomObject dataset = ((DicomObjectValueAccessor) accessor).getDicomObject();
            // A modifier found in View Position is replaced here by whatever the View Code
            // Sequence item gives, which may be null, and is not added to the modifiers.
            if (viewCode == null || viewCode.isModifier()) {
                viewCode = codeOf(dataset.get(CustomDDictEntries.indexOf(0x0054, 0x0220)));
            }
            // The same sequence is read again for its nested modifier sequence; modifiers keep the
            // order they are met in, and the set drops duplicates.
            Object viewItem = dataset.get(CustomDDictEntries.indexOf(0x0054, 0x0220));
            if (viewItem instanceof DicomObject) {
                DicomObject item = (DicomObject) viewItem;
                int size = item.getSize(CustomDDictEntries.indexOf(0x0054, 0x0222));
                for (int i = 0; i < size; i++) {
                    MammographyViewCode modifier = codeOf(item.get(CustomDDictEntries.indexOf(0x0054, 0x0222), i));
                    // Codes in the modifier sequence that are views, not modifiers, are ignored.
                    if (modifier != null && modifier.isModifier()) {
                        modifiers.add(modifier);
                    }
                }
            }
        }
        // The tomosynthesis SOP class adds BTO whatever the attributes say.
        if (isBreastTomosynthesis(accessor)) {
            modifiers.add(MammographyViewCode.BTO);
        }
        // The description only fills gaps: a known view code or laterality is never overwritten,
        // but any modifiers found in it are added.
        if (fallbackToSeriesDescription && (viewCode == null || laterality == ImageLaterality.Any)) {
            String description = accessor.getElementValueString(SERIES_DESCRIPTION, "");
            // Splitting on non-letters turns "L CC" into L and CC, and "R-MLO" into R and MLO; a
            // leading separator gives an empty first word, which is skipped.
            for (String word : description.toUpperCase(Locale.ROOT).split("[^A-Z]+")) {
                if (word.isEmpty()) {
                    continue;
                }
                MammographyViewCode code = MammographyViewCode.fromAbbreviation(word);
                // A word that is not a code by itself, such as "RMLO", is retried without its L or
                // R: MLO is found, and R becomes the laterality if it is still Any. "LM" is
                // already a code, so it reads as latero-medial, not as left plus M.
                if (code == null && word.length() > 1 && (word.charAt(0) == 'L' || word.charAt(0) == 'R')) {
                    code = MammographyViewCode.fromAbbreviation(word.substring(1));
                    if (code != null && !code.isModifier() && laterality == ImageLaterality.Any) {
                        laterality = ImageLaterality.fromDicomValue(word.substring(0, 1));
                    }
                }
                // A lone L or R sets a still-unknown laterality. A stripped modifier such as S
                // from "RS" goes to the modifiers without setting the side.
                if (code == null && laterality == ImageLaterality.Any && (word.equals("L") || word.equals("R"))) {
                    laterality = ImageLaterality.fromDicomValue(word);
                } else if (code != null && code.isModifier()) {
                    modifiers.add(code);
                } else if (code != null && viewCode == null) {
                    // The first view word wins; later view words are ignored.
                    viewCode = code;
                }
            }
        }
        // A view that is still unknown becomes UNKNOWN rather than null; the laterality may stay
        // Any.
        return MammographyView.create(laterality, viewCode == null ? MammographyViewCode.UNKNOWN : viewCode, modifiers);
    }

    /**
     * Tries the Code Meaning text first, then the Code Value as an abbreviation; null when the
     * item is not a dataset or neither matches.
     */
    private static MammographyViewCode codeOf(Object codeItem) {
        if (!(codeItem instanceof DicomObject)) {
            return null;
        }
        DicomObject item = (DicomObject) codeItem;
        Object meaning = item.get_ge(CODE_MEANING >>> 16, CODE_MEANING & 0xffff);
        MammographyViewCode code = meaning == null ? null : MammographyViewCode.fromMeaning(meaning.toString());
        if (code == null) {
            Object value = item.get_ge(CODE_VALUE >>> 16, CODE_VALUE & 0xffff);
            code = value == null ? null : MammographyViewCode.fromAbbreviation(value.toString());
        }
        return code;
    }
}
