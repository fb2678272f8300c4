package MelvaVo;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The settings of searches of the local data source: the fields each result holds, the order of
 * the results and the most results returned. The limit can be set with the system property
 * {@code viewer.localSearch.maxResults}.
 */
public final class SearchSettings {
    private static final List<String> FIELDS = Collections.unmodifiableList(Arrays.asList(
            "PatientName", "PatientID", "PatientBirthDate", "PatientSex", "StudyInstanceUID", "StudyDate",
            "StudyTime", "StudyDescription", "AccessionNumber", "SeriesInstanceUID", "SeriesNumber",
            "SeriesDescription", "Modality", "NumberOfSeriesRelatedInstances"));
    private static final List<String> SORT_ORDER = Collections.unmodifiableList(Arrays.asList(
            "StudyDate", "StudyTime", "SeriesNumber"));
    private static final int DEFAULT_MAX_RESULTS = 1000;

    private SearchSettings() {
    }

    public static List<String> getFieldSet() {
        return FIELDS;
    }

    /** The fields the results are sorted by, most significant first. */
    public static List<String> getSortOrder() {
        return SORT_ORDER;
    }

    public static int getMaxResults() {
        return Integer.getInteger("viewer.localSearch.maxResults", DEFAULT_MAX_RESULTS);
    }
}
