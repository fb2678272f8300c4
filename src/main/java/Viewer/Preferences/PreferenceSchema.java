package Viewer.Preferences;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The preferences the viewer itself reads, each with its default value, by full path
 * ({@code node/key}). The user's own value wins over a template's, which wins over the default.
 */
public final class PreferenceSchema {

    public static final String GENERAL = "General";
    public static final String MONITOR_COUNT = GENERAL + "/MonitorCount";
    public static final String MAX_CONCURRENT_STUDIES = GENERAL + "/MaxConcurrentStudies";
    public static final String MAX_IMAGE_UPDATE_DISTANCE = GENERAL + "/MaxImageUpdateDistance";
    public static final String SORT_BY_REQUESTING_PROCEDURE_IDS = GENERAL + "/SortByRequestingProcedureIds";
    public static final String OFFLINE_RETRIEVAL_CONFIRMATION = GENERAL + "/OfflineRetrievalConfirmation";
    public static final String LANGUAGE = GENERAL + "/Language";
    public static final String ANATOMICAL_ORIENTATION = GENERAL + "/AnatomicalOrientation";
    public static final String MEASUREMENT_UNIT = GENERAL + "/MeasurementUnit";
    public static final String MEASUREMENT_AREA_UNIT = GENERAL + "/MeasurementAreaUnit";
    public static final String MEASUREMENT_VOLUME_UNIT = GENERAL + "/MeasurementVolumeUnit";
    public static final String MEASUREMENT_PRECISION = GENERAL + "/MeasurementPrecision";

    private static final PreferenceSchema INSTANCE = new PreferenceSchema();

    private final Map<String, String> defaults = new LinkedHashMap<>();

    private PreferenceSchema() {
        defaults.put(MONITOR_COUNT, "1");
        defaults.put(MAX_CONCURRENT_STUDIES, "4");
        defaults.put(MAX_IMAGE_UPDATE_DISTANCE, "10");
        defaults.put(SORT_BY_REQUESTING_PROCEDURE_IDS, "false");
        defaults.put(OFFLINE_RETRIEVAL_CONFIRMATION, "true");
        defaults.put(LANGUAGE, LanguageType.DEFAULT.name());
        defaults.put(ANATOMICAL_ORIENTATION, "VENTRAL");
        defaults.put(MEASUREMENT_UNIT, "mm");
        defaults.put(MEASUREMENT_AREA_UNIT, "mm2");
        defaults.put(MEASUREMENT_VOLUME_UNIT, "ml");
        defaults.put(MEASUREMENT_PRECISION, "1");
    }

    public static PreferenceSchema getInstance() {
        return INSTANCE;
    }

    /** The default of the preference at the given full path; null when the schema has none. */
    public String getDefault(String path) {
        return defaults.get(path);
    }

    /** Every preference of the schema with its default. */
    public Map<String, String> getDefaults() {
        return Collections.unmodifiableMap(defaults);
    }
}
