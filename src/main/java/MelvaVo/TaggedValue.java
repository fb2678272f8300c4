/*
 * Immutable holder pairing a key and a value with display labels and, optionally, series headers
 * and the referenced-series records grouped under each header.
 */
package MelvaVo;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.patientsearch.client.search.ReferencedSeries;

public class TaggedValue<T, R> {

    public final T key;
    public final R value;
    public final ImmutableList<DicomSeriesHeader> seriesHeaders;
    /**
     * One header can map to several ReferencedSeries records.
     */
    public final ImmutableMultimap<DicomSeriesHeader, ReferencedSeries> recordsByHeader;
    public final ImmutableList<String> labels;

    public TaggedValue(T key, R value, ImmutableList<DicomSeriesHeader> seriesHeaders, ImmutableMultimap<DicomSeriesHeader, ReferencedSeries> recordsByHeader, ImmutableList<String> labels) {
        this.key = key;
        this.value = value;
        this.seriesHeaders = seriesHeaders;
        this.recordsByHeader = recordsByHeader;
        this.labels = labels;
    }

    /**
     * For values without series: both collections become empty rather than null, so readers can
     * iterate them without checks.
     */
    public TaggedValue(T key, R value, ImmutableList<String> labels) {
        this.key = key;
        this.value = value;
        this.seriesHeaders = ImmutableList.of();
        this.recordsByHeader = ImmutableMultimap.of();
        this.labels = labels;
    }
}
