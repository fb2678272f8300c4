/*
 * Holds what one DICOMDIR export collects: the selected series, extra series found through
 * presentation-state references, loaded headers, and the links between PR series and the series
 * they reference. DicomDirBuilder fills the mutable fields in place. Callers get live views of
 * headers, instance UIDs and extra series, but copies of the failed headers and presentation
 * references.
 */
package com.syrobex.viewer.export.dicomdir;

import DataStructures.CollectionUtilities;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.syrobex.lib.imaging.series.DicomSeriesHeader;
import com.syrobex.viewer.datasource.LoadableSeries;
import com.syrobex.viewer.patientsearch.client.search.SeriesLocation;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DicomDirExportState {
    final ImmutableList<LoadableSeries> series;
    final Collection<LoadableSeries> extraSeries = Lists.newArrayList();
    final Map<String, LoadableSeries> seriesByUid;
    final List<PendingPresentationReference> pendingReferences = Lists.newArrayList();
    final List<DicomSeriesHeader> failedHeaders = Lists.newArrayList();
    final Multimap<DicomSeriesHeader, SeriesLocation> presentationReferences = HashMultimap.create();
    final Multimap<String, String> referencingSeriesByUid = HashMultimap.create();
    final Map<String, Set<String>> instanceUidsBySeries = Maps.newHashMap();
    /**
     * Keyed by series UID; a present key is what makes the builder skip loading that series again.
     */
    final Map<String, DicomSeriesHeader> headersByUid = Maps.newHashMap();

    public DicomDirExportState(List<LoadableSeries> series) {
        this.series = ImmutableList.copyOf(series);
        this.seriesByUid = CollectionUtilities.createMap(series, (LoadableSeries seriesSource) -> seriesSource.getId());
    }

    public Map<String, DicomSeriesHeader> getHeadersByUid() {
        return headersByUid;
    }

    public Map<String, Set<String>> getInstanceUidsBySeries() {
        return instanceUidsBySeries;
    }

    public Collection<LoadableSeries> getExtraSeries() {
        return extraSeries;
    }

    public ImmutableList<DicomSeriesHeader> getFailedHeaders() {
        return ImmutableList.copyOf(failedHeaders);
    }

    public ImmutableMultimap<DicomSeriesHeader, SeriesLocation> getPresentationReferences() {
        return ImmutableMultimap.copyOf(presentationReferences);
    }

    /**
     * The new state's selected list is the old selected series followed by the extra series; every
     * collected map and list starts empty again, so those series are loaded anew.
     */
    public DicomDirExportState copyWithExtraSeries() {
        List<LoadableSeries> allSeries = Lists.newArrayList(series);
        allSeries.addAll(extraSeries);
        return new DicomDirExportState(allSeries);
    }
}
