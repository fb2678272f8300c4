/*
 * Lists, for an overview step, the datasets of the current timeline's reference study that match
 * at least one configured dataset type. Each dataset is wrapped in a new inspector and tested
 * against the types in order, with the study's cached inspectors as context. Matches are then
 * passed through the catch-all realizer's dataset filter before display.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.CollectionUtilities;

import MelvaVo.MatchContext;
import MelvaVo.DatasetInspector;
import MelvaVo.DatasetInspectorPrefetcher;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.SeriesGroupKeys;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.ProtocolTimelines;
import Viewer.StudyInfo.LoadedSeries;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class FilteredOverviewStepRealizer extends OverviewProtocolStepRealizer
{
    /**
     * Fixed at construction; an empty list makes every realization show no datasets.
     */
    private final List<DatasetType> mDatasetTypes;

    public FilteredOverviewStepRealizer(Collection<DatasetType> datasetTypes,
                                        Comparator<LoadedSeries> seriesComparator)
    {
        super(seriesComparator);
        mDatasetTypes = CollectionUtilities.finalList(datasetTypes);
    }

    @Override
    protected Collection<ImageDataset> getDatasetsToBeDisplayed(List<ProtocolStep> protocol,
                                                                ProtocolTimelines timelines,
                                                                DatasetInspectorPrefetcher datasetInspectorCache,
                                                                MatchContext matchContext)
    {
        Study referenceStudy = SeriesGroupKeys.getReferenceStudy(timelines.getCurrentTimeline());
        // Returns early without asking the cache for inspectors, so no study data is read when
        // nothing could match.
        if (mDatasetTypes.isEmpty())
        {
            return ImmutableList.of();
        }
        Collection<DatasetInspector> datasetInspectors = datasetInspectorCache.getInspectorsForStudy(referenceStudy);
        List<ImageDataset> matchedDatasets = Lists.newArrayList();
        for (ImageDataset dataset : RealizedStepUtils.getDatasets(referenceStudy))
        {
            // A fresh inspector per dataset; the cached ones only serve as the already-matched
            // context for each type.
            DatasetInspector inspector = new DatasetInspector(dataset);
            if (matches(inspector, datasetInspectors, matchContext))
            {
                matchedDatasets.add(dataset);
            }
        }
        // Reuses the catch-all realizer's filter, so this overview drops the same datasets that
        // step would drop.
        return CatchAllStepRealizer.filterFoviaDataset(matchedDatasets);
    }

    private boolean matches(DatasetInspector datasetInspector,
                            Collection<DatasetInspector> datasetInspectors,
                            MatchContext matchContext)
    {
        // Stops at the first matching type. isLastStep is always false, so types that act
        // differently on a protocol's last step take their non-final path here.
        for (DatasetType datasetType : mDatasetTypes)
        {
            if (datasetType.matches(datasetInspector, datasetInspectors, matchContext, false))
            {
                return true;
            }
        }
        return false;
    }

}
