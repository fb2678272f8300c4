package MelvaVo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One series of a search result (a teaching case's or a PACS query's), with its attributes and
 * the study entry it belongs to. Attributes without a value are left out.
 */
public class SeriesResultEntry extends SeriesRow {

    public SeriesResultEntry(Map<String, ?> seriesAttributes, StudyResultEntry parent) {
        super(withoutNullValues(seriesAttributes), parent);
    }

    /** The series instance UID. */
    public String getUid() {
        return getSeriesInstanceUid();
    }

    /** The attributes, to build a copy of this entry from. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getInstanceData() {
        return new LinkedHashMap<String, Object>(getAttributes());
    }

    private static Map<String, Object> withoutNullValues(Map<String, ?> attributes) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : attributes.entrySet()) {
            if (entry.getValue() != null) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
        return values;
    }
}
