/*
 * Automatically loads presentation-state series for a batch of series and applies them per study.
 * loadPresentationStates keeps only visible presentation-state series that the controller does not
 * already know, indexes them by series UID, and starts a SeriesLoadTask. That task's callback
 * receives the found locations, maps each back to a StudyPresentation through the index, groups
 * the results by study UID and calls applyToStudy once per study. The index is shared between the
 * start and the callback, so each returned location must belong to a series in it.
 */
package com.syrobex.viewer.presentation;

import DataStructures.CollectionUtilities;

import Viewer.StudyInfo.StudyInfoModel;

import com.google.common.collect.Maps;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.datasource.DataSourceLocation;
import com.syrobex.viewer.dicomsearch.SearchResultCallback;
import com.syrobex.viewer.dicomsearch.SeriesLoadTask;
import com.syrobex.viewer.patientsearch.client.search.SeriesSearchKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.function.Function;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.Transformer;

/**
 * Automatically loads presentation states for the series to load.
 */
class PresentationStateLoader {

    /**
     * Loads the visible presentation state series that the controller does not know yet and
     * applies them to their studies once their locations are found.
     */
    public static Cancellable loadPresentationStates
        (final PresentationViewingFrameController controller, List<DataModel> seriesDataModels) {

        // Keeps visible presentation states first, then drops those already known to the
        // controller.
        List<DataModel> seriesToLoad = withoutKnownPresentations(controller,
                CollectionUtilities.filter(seriesDataModels, visiblePresentationFilter()));
        // Final because the callback captures it. If two models share a series UID, the later one
        // wins.
        final Map<String, DataModel> seriesIndex = indexBySeriesUid(seriesToLoad);

        SeriesLoadTask loadSeries = new SeriesLoadTask(seriesToLoad, createSeriesCallback(controller, seriesIndex));
        // The task is started before it is returned, so callers receive a running task.
        loadSeries.start();
        return loadSeries;
    }

    private static Map<String, DataModel> indexBySeriesUid(List<DataModel> seriesToLoad) {
        Map<String, DataModel> seriesIndex = Maps.newHashMap();
        for (DataModel model : seriesToLoad) {
            seriesIndex.put((String) model.getProperty(DicomAttribute.SeriesInstanceUID), model);
        }
        return seriesIndex;
    }

    /**
     * A series is kept unless its UID matches a presentation the
     * controller already has for the same study.
     */
    private static List<DataModel> withoutKnownPresentations(final PresentationViewingFrameController controller, List<DataModel> seriesDataModels) {
        // Study UIDs may repeat across series; the HashSet below deduplicates them so the
        // controller is asked once per study.
        Collection<String> allStudyUids = CollectionUtilities.collect(seriesDataModels, DicomAttribute.StudyInstanceUID.asTransformer());
        // Read below as a map from study UID to the series UIDs of the presentations the
        // controller already holds for that study.
        final Map<String, List<String>> groupedSeries = CollectionUtilities.groupRelated
                (new ArrayList<String>(new HashSet<String>(allStudyUids)), CollectionUtilities.IDENTITY_TRANSFORMER,
                        new Transformer() {
            @Override
            public Object transform(Object studyUid) {
                List<StudyPresentation> presentations = controller.getPresentationsFor((String) studyUid);
                return CollectionUtilities.collect(presentations, new Transformer() {
                    @Override
                    public Object transform(Object presentation) {
                        return ((StudyPresentation)presentation).getSeriesInstanceUid();
                    }
                });
            }
        });
        return CollectionUtilities.filter(seriesDataModels, new Predicate() {
            @Override
            public boolean evaluate(Object obj) {
                DataModel model = (DataModel) obj;
                String studyUid = (String) model.getProperty(DicomAttribute.StudyInstanceUID);
                String seriesUid = (String) model.getProperty(DicomAttribute.SeriesInstanceUID);

                List<String> filterSeries = groupedSeries.get(studyUid);
                // A study missing from the map keeps all its series. For example, if study S has a
                // known presentation on series P1 and P1 and P2 arrive, only P2 is kept.
                return filterSeries == null || !filterSeries.contains(seriesUid);
            }
        });
    }

    private static SearchResultCallback createSeriesCallback(
            final PresentationViewingFrameController controller, final Map<String, DataModel> seriesIndex) {
        return new SearchResultCallback() {

            @Override
            public Cancellable onResults(
                    Map<SeriesSearchKey, DataSourceLocation> seriesLocations) {
                applyPresentationStates(controller, seriesIndex, seriesLocations);
                // Applying is synchronous here, so no further cancellable work is reported.
                return Cancellable.NULL_INSTANCE;
            }
        };
    }

    static void applyPresentationStates(PresentationViewingFrameController controller, final Map<String, DataModel> seriesIndex,
            Map<SeriesSearchKey, DataSourceLocation> locations) {
        List<StudyPresentation> presentations = buildStateList(seriesIndex, locations);

        Map<String, List<StudyPresentation>> groupedPresentations =
                groupByStudyUid(presentations);
        // Each study gets a single applyToStudy call carrying all of its new presentations
        // together.
        for (String studyUid : groupedPresentations.keySet()) {
            controller.applyToStudy(studyUid, groupedPresentations.get(studyUid));
        }
    }

    private static List<StudyPresentation> buildStateList
        (final Map<String, DataModel> seriesIndex, Map<SeriesSearchKey, DataSourceLocation> locations) {
        Function<Entry<SeriesSearchKey, DataSourceLocation>, StudyPresentation> creator = makeSeriesPresentationCreator(seriesIndex);
        // One StudyPresentation per location entry; an unknown series aborts the whole list.
        return CollectionUtilities.collect(locations.entrySet(), creator);
    }

    private static Map<String, List<StudyPresentation>> groupByStudyUid(
            List<StudyPresentation> presentations) {
        return CollectionUtilities.groupRelated(presentations, new Transformer() {

            @Override
            public Object transform(Object presentation) {
                return ((StudyPresentation)presentation).getStudyInstanceUid();
            }
        });
    }

    private static Predicate visiblePresentationFilter() {
        return new Predicate() {

            @Override
            public boolean evaluate(Object obj) {
                DataModel model = (DataModel) obj;
                StudyInfoModel studyInfoModel = new StudyInfoModel(model);
                // Visibility is decided by the series type that StudyInfoModel derives from the
                // data model.
                return (studyInfoModel.getSeriesType()).isVisiblePresentationState();
            }
        };
    }

    private static Function<Entry<SeriesSearchKey, DataSourceLocation>, StudyPresentation>
        makeSeriesPresentationCreator(final Map<String, DataModel> seriesIndex) {
        return new Function<Entry<SeriesSearchKey, DataSourceLocation>, StudyPresentation>() {
            @Override
            public StudyPresentation apply(Entry<SeriesSearchKey, DataSourceLocation> entry) {
                SeriesSearchKey key = entry.getKey();
                DataSourceLocation loc = entry.getValue();
                DataModel dataModel = seriesIndex.get(key.getSeriesInstanceUid());
                // A location whose series UID is not in the index throws, so no study in that
                // result set is applied.
                if (dataModel == null) {
                    throw new IllegalStateException("Cannot find series data model for series location" + loc);
                }
                return StudyPresentation.fromDataSource(dataModel, loc);
            }
        };
    }
}
