/*
 * Decides whether one MR modifier applies, mostly through substring tests on upper-cased attribute
 * values and one exact test for 3D. A gradient-echo flag is derived on each call and separates T1
 * and T2 from their GRE forms. The ADC tests keep plain and exponential ADC apart in the same way.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import com.syrobex.lib.dicomtools.DicomValueAccessor;

import java.util.Locale;

/**
 * Tells from an MR image's attributes (Series Description, Scanning Sequence, Scan Options, MR
 * Acquisition Type) whether it has a sequence or option.
 */
public final class MRDatasetTypeModifierUtils {

    private MRDatasetTypeModifierUtils() {
    }

    public static boolean matchModifier(MRViewModifier modifier, DicomValueAccessor accessor) {
        String description = upper(accessor, DatasetTypeUtils.SERIES_DESCRIPTION);
        String scanningSequence = upper(accessor, DatasetTypeUtils.SCANNING_SEQUENCE);
        String scanOptions = upper(accessor, DatasetTypeUtils.SCAN_OPTIONS);
        // Gradient echo holds when Scanning Sequence contains GR or the description contains GRE.
        // For example, description "AX T1 GRE" gives T1_GRE true and T1 false.
        boolean gradientEcho = scanningSequence.contains("GR") || description.contains("GRE");
        switch (modifier) {
        case FLAIR:
            return description.contains("FLAIR");
        case STIR:
            return description.contains("STIR");
        case DWI:
            return description.contains("DWI") || description.contains("DIFF");
        case EXP_ADC:
            // EXP_ADC and ADC exclude each other: "EADC", or "ADC" together with "EXP", selects
            // EXP_ADC, and ADC then fails.
            return description.contains("EADC") || (description.contains("ADC") && description.contains("EXP"));
        case ADC:
            return description.contains("ADC") && !description.contains("EADC") && !description.contains("EXP");
        case T1_GRE:
            return gradientEcho && description.contains("T1");
        case T2_GRE:
            return gradientEcho && description.contains("T2");
        case T1:
            return !gradientEcho && description.contains("T1");
        case T2:
            // For example, "AX T2 FLAIR" matches FLAIR but not T2.
            return !gradientEcho && description.contains("T2") && !description.contains("FLAIR");
        case PD:
            return description.contains("PD");
        case FAT_SAT:
            // FS can come from Scan Options or the description; as a substring test it also hits
            // FS inside longer words.
            return scanOptions.contains("FS") || description.contains("FS") || description.contains("FAT SAT")
                    || description.contains("FATSAT");
        case THREED:
            // Only an exact value of 3D counts.
            return "3D".equals(upper(accessor, DatasetTypeUtils.MR_ACQUISITION_TYPE));
        default:
            return false;
        }
    }

    private static String upper(DicomValueAccessor accessor, int index) {
        // Missing elements read as empty, so every contains test on them fails.
        return accessor.getElementValueString(index, "").trim().toUpperCase(Locale.ROOT);
    }
}
