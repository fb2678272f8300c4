/*
 * Caches tomosynthesis view info built from dataset inspectors and indexes each entry two ways: by
 * persistent image id and by study instance UID. Inspectors are wrapped and filtered in
 * buildMammoViewInfos, then handed to addViewInfos, which is the only writer of both maps and
 * updates them together. An id already cached is skipped, so adding the same inspectors again
 * changes nothing. The getters return fresh collections or an Optional, so callers cannot alter
 * the cache through them.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import MelvaVo.DatasetInspector;

import Viewer.Layout.TomosynthesisUtils;
import Viewer.Util.ViewerLog;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.series.PersistentImageId;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MammographyViewInfoCache {

    /**
     * Holds only entries that have a study UID; an entry without one is still reachable through
     * the id map.
     */
    private final Multimap<String, MammographyViewInfo> mViewInfosByStudyUid = ArrayListMultimap.create();
    private final Map<PersistentImageId, MammographyViewInfo> mViewInfoByPersistentImageId = Maps.newHashMap();

    public void addViewInfosForDatasetInspectors(final Collection<DatasetInspector> datasetInspectors) {
        // An empty input returns before logging, so no zero-count message is written.
        if (datasetInspectors.isEmpty()) {
            return;
        }

        ViewerLog.info(MessageFormat.format("MammographyViewInfoCache.addViewInfosForDatasetInspectors: " +
                "received {0} inspectors.", datasetInspectors.size()));
        addViewInfos(buildMammoViewInfos(datasetInspectors));
    }

    private void addViewInfos(final Collection<MammographyViewInfo> viewInfoCollection) {
        int sizeBefore = mViewInfoByPersistentImageId.size();
        // The stream runs element by element, so the containsKey check also sees entries put
        // earlier in the same batch: for two views with the same id, the first is kept and the
        // second is dropped.
        viewInfoCollection.stream()
                .filter(v -> !mViewInfoByPersistentImageId.containsKey(v.getPersistentImageId()))
                .forEach(v -> {
                    if (v.getStudyInstanceUid().isPresent()) {
                        mViewInfosByStudyUid.put(v.getStudyInstanceUid().get(), v);
                    }
                    mViewInfoByPersistentImageId.put(v.getPersistentImageId(), v);
                });
        // The added count is the map size difference, which equals the number of entries that got
        // past the filter.
        ViewerLog.info(MessageFormat.format("MammographyViewInfoCache.addViewInfos: " +
                "{0} new MammographyViewInfo objects were added to the cache.",
                mViewInfoByPersistentImageId.size() - sizeBefore));
        ViewerLog.info(MessageFormat.format("MammographyViewInfoCache.addViewInfos: Cache contains " +
                "{0} entries for {1} studies.",
                mViewInfoByPersistentImageId.size(), getCachedStudies().size()));
    }

    private static Collection<MammographyViewInfo> buildMammoViewInfos(
            final Collection<DatasetInspector> datasetInspectors) {
        // Every inspector is wrapped before the tomosynthesis filter runs, so an inspector lacking
        // the values the constructor requires throws and aborts the whole batch, even if it would
        // have been filtered out.
        return datasetInspectors.stream()
                .map(input -> new SimpleMammographyViewInfo(input))
                .filter(input -> TomosynthesisUtils.isTomosynthesis(input))
                .collect(Collectors.toList());
    }

    @VisibleForTesting
    public static MammographyViewInfoCache create(final Collection<MammographyViewInfo> viewInfoCollection) {
        MammographyViewInfoCache cache = new MammographyViewInfoCache();
        cache.addViewInfos(viewInfoCollection);
        return cache;
    }

    public Collection<String> getCachedStudies() {
        // keys() repeats a UID once per view, so the set removes duplicates: two views in study A
        // give {A}.
        return Sets.newHashSet(mViewInfosByStudyUid.keys());
    }

    public List<MammographyViewInfo> getViewInfosByStudyUid(String studyUid) {
        // An unknown UID yields an empty list rather than null, and the copy can be modified
        // freely.
        return Lists.newArrayList(mViewInfosByStudyUid.get(studyUid));
    }

    public Optional<MammographyViewInfo> getViewInfoByPersistentImageId(PersistentImageId id) {
        // Absent when the id was never cached.
        return Optional.fromNullable(mViewInfoByPersistentImageId.get(id));
    }
}
