package Viewer.Util;

import com.syrobex.lib.dicomtools.Modality;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A modality as the viewer's layouts and tools see it: one or more DICOM modalities grouped under
 * a name (for example CR and DX are both X-ray). Some roles name one of the modalities: the
 * modality shown on a single virtual monitor, the ones that can be reformatted, the one whose
 * hanging protocols require every view, the one CAD results are made for.
 */
public final class LogicalModality {

    private static final Map<String, LogicalModality> BY_NAME = new LinkedHashMap<>();

    public static final LogicalModality UNKNOWN = define("UNKNOWN");
    public static final LogicalModality NONE = define("NONE");
    public static final LogicalModality SEQUENCE = define("SEQUENCE");
    public static final LogicalModality MAMMOGRAPHY = define("MAMMOGRAPHY", "MG");
    public static final LogicalModality TOMOSYNTHESIS = define("TOMOSYNTHESIS");
    public static final LogicalModality CT = define("CT", "CT");
    public static final LogicalModality MR = define("MR", "MR");
    public static final LogicalModality PT = define("PT", "PT");
    public static final LogicalModality NM = define("NM", "NM");
    public static final LogicalModality ULTRASOUND = define("US", "US");
    public static final LogicalModality XA = define("XA", "XA");
    public static final LogicalModality RF = define("RF", "RF");
    public static final LogicalModality XRAY = define("XRAY", "CR", "DX");
    public static final LogicalModality ES = define("ES", "ES");
    public static final LogicalModality OT = define("OT", "OT", "SC");

    public static final LogicalModality US = ULTRASOUND;

    /** Shown on one virtual monitor when its layout has a single cell. */
    public static final LogicalModality SINGLE_MONITOR_MODALITY = ULTRASOUND;

    /** Its sequence layouts step through series with the mouse wheel by default. */
    public static final LogicalModality SERIES_NAVIGATION_MODALITY = ULTRASOUND;

    /** Volumes that can be reformatted. */
    public static final LogicalModality REFORMATTABLE_MODALITY = CT;

    /** Reformattable volumes whose views keep their own window level. */
    public static final LogicalModality WINDOW_LEVEL_MODALITY = MR;

    /** Its hanging protocols require every view they name. */
    public static final LogicalModality REQUIRED_MODALITY = MAMMOGRAPHY;

    /** The modality CAD results are made for. */
    public static final LogicalModality CAD_COMPATIBLE = MAMMOGRAPHY;

    private final String name;
    private final List<String> dicomModalities;

    private LogicalModality(String name, String... dicomModalities) {
        this.name = name;
        this.dicomModalities = Collections.unmodifiableList(Arrays.asList(dicomModalities));
    }

    private static LogicalModality define(String name, String... dicomModalities) {
        LogicalModality modality = new LogicalModality(name, dicomModalities);
        BY_NAME.put(name, modality);
        return modality;
    }

    public String getName() {
        return name;
    }

    /** The name shown to users. */
    public String getLabel() {
        return name;
    }

    /** The logical modality with the given name, ignoring case; UNKNOWN when there is none. */
    public static LogicalModality forName(String name) {
        if (name != null) {
            for (LogicalModality modality : BY_NAME.values()) {
                if (modality.name.equalsIgnoreCase(name.trim())) {
                    return modality;
                }
            }
        }
        return UNKNOWN;
    }

    /** The logical modality that covers the DICOM modality code; UNKNOWN when none does. */
    public static LogicalModality forDicomModality(String code) {
        if (code != null) {
            for (LogicalModality modality : BY_NAME.values()) {
                if (modality.dicomModalities.contains(code.trim().toUpperCase())) {
                    return modality;
                }
            }
        }
        return UNKNOWN;
    }

    /**
     * The logical modality of a study with the given DICOM modalities: the first, in the order
     * the modalities are defined here (mammography first), that covers one of them.
     */
    public static LogicalModality fromModalities(Collection<Modality> modalities) {
        for (LogicalModality logical : BY_NAME.values()) {
            for (Modality modality : modalities) {
                if (modality != null && logical.dicomModalities.contains(modality.getModalityString())) {
                    return logical;
                }
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return name;
    }
}
