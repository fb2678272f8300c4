package MelvaVo;

import com.syrobex.viewer.datasource.SeriesSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;

/**
 * One study of a search result (a teaching case's, a PACS query's or a DICOMDIR's): its attributes
 * (patient, accession, modalities, date...) and the series records found for it, which name this
 * entry as their source. Attributes without a value are left out.
 */
public class StudyResultEntry extends SearchRecordBase implements SeriesSource {
    /** The separator of the modalities in the "Mod" attribute, as DICOM separates values. */
    static final String VALUE_SEPARATOR = "\\";

    private final List<SeriesRow> series = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public StudyResultEntry(Map<String, ?> studyAttributes) {
        for (Map.Entry<String, ?> entry : studyAttributes.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                attributes.put(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    public String getKeyName() {
        return "StuInsUID";
    }

    /** The study attributes, to build a copy of this entry from. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getDataModel() {
        return new LinkedHashMap<String, Object>(attributes);
    }

    @SuppressWarnings("unchecked")
    public void setDate(Date date) {
        attributes.put("StuDate", formatDate(date));
    }

    public synchronized void addSeries(SeriesRow record) {
        series.add(record);
    }

    public void addInstance(SeriesRow record) {
        addSeries(record);
    }

    /** The series records of the study, in the order added. */
    public synchronized List<SeriesRow> getSeries() {
        return Collections.unmodifiableList(new ArrayList<>(series));
    }

    /** The series that came from a search result (those not built from loaded series). */
    public synchronized List<SeriesResultEntry> getInstances() {
        List<SeriesResultEntry> instances = new ArrayList<>();
        for (SeriesRow record : series) {
            if (record instanceof SeriesResultEntry) {
                instances.add((SeriesResultEntry) record);
            }
        }
        return instances;
    }

    /** Whether the predicate accepts any series of the study. */
    public synchronized boolean anyInstanceMatches(Predicate predicate) {
        for (SeriesRow record : series) {
            if (predicate.evaluate(record)) {
                return true;
            }
        }
        return false;
    }

    /** Maps the series instance UID of each series of the given study entries to its record. */
    public static Map<String, SeriesRow> createSeriesMap(List<?> studies) {
        Map<String, SeriesRow> map = new LinkedHashMap<>();
        for (Object study : studies) {
            for (SeriesRow record : ((StudyResultEntry) study).getSeries()) {
                map.put(record.getSeriesInstanceUid(), record);
            }
        }
        return map;
    }

    /** The distinct modalities, in order, joined as one attribute value ("CT\MR"). */
    public static String formatModalities(Collection<String> modalities) {
        return joinValues(new ArrayList<>(new LinkedHashSet<>(modalities)));
    }

    /** Joins the values as one multi-valued attribute value. */
    public static String joinValues(List<String> values) {
        return String.join(VALUE_SEPARATOR, values);
    }

    /** Splits a multi-valued attribute value; null or empty gives no values. */
    public static List<String> splitValues(String value) {
        if (value == null || value.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> values = new ArrayList<>();
        for (String part : value.split(java.util.regex.Pattern.quote(VALUE_SEPARATOR))) {
            values.add(part);
        }
        return values;
    }
}
