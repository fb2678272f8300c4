/*
 * Static helpers that search data sources for studies and series, group the matched series by the
 * data source holding them, start asynchronous loads, and tie the results to series stores and
 * viewing frames. Models go through sortBySeries, which orders them by data-source priority and
 * keeps one model per series UID. groupByLoadKey then turns each one into a SearchResult keyed by
 * its source. loadGrouped starts one loadResults stream per source and merges them under a single
 * composite controller that runs on the event thread; the legacy wrappers put result-collecting
 * listeners in front of it. The match builders produce the equality or exact-in terms that the
 * searchers consume, and the remaining helpers pick and activate frames, build table rows from
 * loaded series, and download series while recording each failure.
 */
package com.syrobex.viewer.mainframe.load;

import DataModels.SearchFramework.Clause;
import DataModels.SearchFramework.Match;
import DataModels.SearchFramework.Operator;
import DataModels.SearchFramework.Term;

import DataStructures.CollectionUtilities;

import MelvaVo.ActiveItemTracker;
import MelvaVo.ErrorNotifier;
import MelvaVo.LoadCallback;
import MelvaVo.SeriesStatus;
import MelvaVo.SeriesRow;
import MelvaVo.StudyResultEntry;
import MelvaVo.WaveletDatasetSource;

import Viewer.Event.ViewingFrameEvent;
import Viewer.Gui.Mainframe.FrameManager;
import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.LoadedSeriesInfo;
import Viewer.Gui.Mainframe.LoadedSeriesTarget;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Load.ExportSeriesLoader;
import Viewer.Load.DownloadListener;
import Viewer.Load.ReportLoader;
import Viewer.Session.SessionFrames;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.ModelSeriesHeader;
import Viewer.StudyInfo.SeriesStore;
import Viewer.StudyInfo.ReformatMode;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.StudyCollection;
import Viewer.StudyInfo.StudySeriesElements;
import Viewer.Util.ViewerContext;
import Viewer.Util.ViewerLog;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.DataModelTransformers;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.PlatformGuiUtilities;
import com.syrobex.tools.lib.concurrent.AccumulatingCallListener;
import com.syrobex.tools.lib.concurrent.AsynchronousCallableExecutor;
import com.syrobex.tools.lib.concurrent.BasicCompositeTaskController;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CancellableUtilities;
import com.syrobex.tools.lib.concurrent.CompositeCallListener;
import com.syrobex.tools.lib.concurrent.FunctionResultBundle;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.tools.lib.concurrent.TaskControllerHelper;
import com.syrobex.tools.lib.concurrent.TaskControllerStream;
import com.syrobex.viewer.datasource.DataSourceKey;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.LoadableSeries;
import com.syrobex.viewer.datasource.MatchFactory;
import com.syrobex.viewer.export.dicomdir.DicomDirSeriesLoader;
import com.syrobex.viewer.intelepacs.IntelePacsProperties;
import com.syrobex.viewer.patientsearch.client.search.SearchResult;
import com.syrobex.viewer.patientsearch.client.search.SearchResults;
import com.syrobex.viewer.patientsearch.client.search.SearchScope;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

/**
 * Holds no state; every member is static, and the shared transformers below are its only static
 * objects.
 */
public class LoaderUtilities {
    /**
     * Passed as the accumulating flag of runSearch and as the boolean argument of searcher calls.
     */
    public static final boolean ENABLED = true;
    /**
     * Passed as suppressEvent by applyToFrames, so that method still fires the frame event.
     */
    public static final boolean DISABLED = false;
    private static final int MAX_CONCURRENT_TASKS = 2;
    /**
     * Used by downloadAll to turn the collection's files into the LoadableSeries that it
     * downloads.
     */
    public static final Transformer FILE_SOURCE_TRANSFORMER = new DataFileFilterTransformer();
    /**
     * Used by indexByUid to build the key for each model.
     */
    public static final Transformer MODEL_UID_TRANSFORMER = new ModelUidTransformer();

    /**
     * Throws NullPointerException straight away when the source has no searcher, instead of
     * failing later inside the search. The study UIDs become a single EXACTLYIN term, so one
     * search covers the whole set.
     */
    public static TaskController<SearchResults> searchStudies(DataSource source, Set<String> studyUids) {
        return Objects.requireNonNull(source.getSearcher())
                .search(buildStudyUidsMatch(studyUids), 2, ENABLED, SearchScope.SEARCH_INTERNAL);
    }

    /**
     * Each model becomes one load request. The requests run through AsynchronousCallableExecutor,
     * results are delivered on the event thread, and the caller's listener is reached only through
     * the AccumulatingCallListener wrapper.
     */
    public static TaskController loadModels(List<DataModel> models, CallListener listener) {
        List loadRequests = (List)CollectionUtils.collect(models, new ModelToLoadTransformer());
        CompositeCallListener compositeListener = new AccumulatingCallListener(listener);
        return AsynchronousCallableExecutor.doAllFunctions(loadRequests, compositeListener, Invoker.EVENT_THREAD_INVOKER, 2);
    }

    /**
     * Models are first ordered by the position of their data source in the default source list,
     * and duplicate series are dropped, before they are grouped by source and converted to
     * SearchResults. Example: A(src2, uid1), B(src1, uid2) and C(src1, uid1) sort to B and C
     * before A. A is then dropped because uid1 was already seen in C, so src1 gets [B, C] and src2
     * gets no entry.
     */
    public static Map<DataSource, List<SearchResult>> groupByLoadKey(final List<DataModel> models) {
        List<DataModel> sortedModels = sortBySeries(models, getDefaultKeys());
        ModelToSearchResultTransformer resultTransformer = new ModelToSearchResultTransformer();
        DataModelTransformers.GetPropertyTransformer dataSourceTransformer =
            new DataModelTransformers.GetPropertyTransformer(DataSource.DATA_SOURCE_PROPERTY);

        return CollectionUtilities.groupRelated(sortedModels, dataSourceTransformer, resultTransformer);
    }

    /**
     * Shortcut for groupByLoadKey followed by loadGroupedWith; the caller's listener is attached
     * to the merged stream.
     */
    public static TaskControllerStream<FunctionResultBundle<LoadableSeries, SearchResult>> loadFiles(
        List<DataModel> models, CompositeCallListener<LoadableSeries, SearchResult> listener) {
        return loadGroupedWith(groupByLoadKey(models), listener);
    }

    /**
     * The caller's LoadEndListener is wrapped twice, first by LoadResultCollector and then by
     * AccumulatingCallListener. The task is stored on the context so the context holds the running
     * controller.
     */
    public static void loadInContext(LoadContext context, List<DataModel> models, LoadEndListener loadListener) {
        CompositeCallListener compositeListener = new LoadResultCollector(loadListener);
        compositeListener = new AccumulatingCallListener(compositeListener);
        context.setTask(loadModels(models, compositeListener));
    }

    /**
     * Takes series that are already loaded, groups them by their own data source, and loads them
     * again through the legacy listener chain.
     */
    public static TaskControllerStream<FunctionResultBundle<LoadableSeries, SearchResult>> loadStudies(
            ImmutableList<LoadedSeries> studies, LoadEndListener handler) {
        ImmutableMap<DataSource, List<SearchResult>> grouped = groupSeriesByDataSource(studies);

        return loadGroupedLegacy(grouped, handler);
    }

    /**
     * Builds the same listener chain as loadInContext, LoadResultCollector inside
     * AccumulatingCallListener, and then delegates to loadGroupedWith.
     */
    @Deprecated
    public static TaskControllerStream<FunctionResultBundle<LoadableSeries, SearchResult>> loadGroupedLegacy(
        final Map<DataSource, List<SearchResult>> grouped, LoadEndListener handler) {
        CompositeCallListener<LoadableSeries, SearchResult> compositeListener = new LoadResultCollector(handler);
        CompositeCallListener<LoadableSeries, SearchResult> listener =
            new AccumulatingCallListener<LoadableSeries, SearchResult>(compositeListener);

        return loadGroupedWith(grouped, listener);
    }

    /**
     * Merges one load stream per data source into one controller. Cancelling the controller goes
     * through the composite cancellable built over callParticipants, and CompositeLoadListener
     * receives the results of each source's stream for the shared controller.
     */
    public static TaskControllerStream<FunctionResultBundle<LoadableSeries, SearchResult>> loadGrouped(
            final Map<DataSource, List<SearchResult>> grouped) {

        final List<TaskControllerStream<?>> callParticipants = new ArrayList<TaskControllerStream<?>>();
        // The participant list is handed to the cancellable and to the listener while it is still
        // empty; streams are added to it by the loop below.
        Cancellable creationStage = CancellableUtilities.createComposite(callParticipants);

        BasicCompositeTaskController<FunctionResultBundle<LoadableSeries, SearchResult>> compositeController =
                new BasicCompositeTaskController<FunctionResultBundle<LoadableSeries, SearchResult>>();
        compositeController.addCancellable(creationStage);
        // Listeners of the merged controller are invoked on the event thread.
        compositeController.setInvoker(Invoker.EVENT_THREAD_INVOKER);

        CompositeLoadListener listener = new CompositeLoadListener(compositeController, callParticipants);
        // Starts one loadResults call per data source with that source's results. Unlike
        // searchStudies, there is no null check on getSearcher here.
        for (DataSource source : grouped.keySet()) {
            List<SearchResult> results = grouped.get(source);

            TaskControllerStream<FunctionResultBundle<LoadableSeries, SearchResult>> call =
                    source.getSearcher().loadResults(results);
            CompositeCallListener.addCompositeCallListenerTo(call, listener);
            callParticipants.add(call);
        }

        // With no sources, no stream exists to report completion, so the controller is completed
        // here; otherwise nothing in this method would ever complete it.
        if (grouped.isEmpty()) {
            compositeController.complete();
        }

        return compositeController;
    }

    /**
     * Starts the grouped load and returns whatever addCompositeCallListenerTo returns for the
     * merged stream with the caller's listener attached.
     */
    @Deprecated
    public static TaskControllerStream<FunctionResultBundle<LoadableSeries, SearchResult>> loadGroupedWith(
            final Map<DataSource, List<SearchResult>> grouped,
            CompositeCallListener<LoadableSeries, SearchResult> listener) {
        TaskControllerStream<FunctionResultBundle<LoadableSeries, SearchResult>> compositeStream;
        compositeStream = loadGrouped(grouped);

        return CompositeCallListener.addCompositeCallListenerTo(compositeStream, listener);
    }

    /**
     * Sorts models by the index of their data source in orderedKeys, then keeps the first model
     * per series UID. Because of that ordering, a source earlier in the list wins a duplicate.
     */
    public static List<DataModel> sortBySeries(List<DataModel> models, List<DataSource> orderedKeys) {
        // indexOf returns -1 for a source not in the list, so such models sort before every listed
        // source. Example: keys [s1, s2] give s1 = 0 and s2 = 1, while an unknown source gets -1.
        Comparator<DataModel> comparator = (first, second) ->
                orderedKeys.indexOf(first.getProperty(DataSource.DATA_SOURCE_PROPERTY))
                        - orderedKeys.indexOf(second.getProperty(DataSource.DATA_SOURCE_PROPERTY));
        models = CollectionUtilities.sort(models, comparator);

        return distinctByProperty(models, DicomAttribute.SeriesInstanceUID);
    }

    /**
     * The first model seen for each property value is kept, and LinkedHashMap preserves first-seen
     * order. All models whose value is null collapse to one entry under the null key.
     */
    private static List<DataModel> distinctByProperty(List<DataModel> models, ModelProperty property) {
        HashMap<String, DataModel> distinctMap = new LinkedHashMap<String, DataModel>();
        for (DataModel model : models) {
            String uid = (String)model.getProperty(property);

            if (distinctMap.containsKey(uid)) {
                continue;
            }

            distinctMap.put(uid, model);
        }

        return new ArrayList<DataModel>(distinctMap.values());
    }

    /**
     * The order of this list sets the data-source priority that sortBySeries and groupByLoadKey
     * use.
     */
    public static List<DataSource> getDefaultKeys() {
        return ViewerContext.getInstance().getDatasetLoaderManager().getDataSources();
    }

    /**
     * Builds two EQUALS terms, patient ID first and accession number second, and passes both to
     * MatchFactory as one match.
     */
    public static Match buildAccessionPatientMatch(String accessionNum, String patientId) {
        List<Term> terms = new ArrayList<Term>(2);
        terms.add(new Term(DicomAttribute.PatientID.getName(), Operator.EQUALS, patientId));
        terms.add(new Term(DicomAttribute.AccessionNumber.getName(), Operator.EQUALS, accessionNum));

        return MatchFactory.create(terms.toArray(new Term[0]));
    }

    public static Match buildStudyMatch(String studyInstanceUID) {
        List<Term> terms = new ArrayList<Term>(1);
        terms.add(new Term(DicomAttribute.StudyInstanceUID.getName(), Operator.EQUALS, studyInstanceUID));

        return MatchFactory.create(terms.toArray(new Term[0]));
    }

    public static Match buildPatientMatch(String patientId) {
        List<Term> terms = new ArrayList<Term>(1);
        terms.add(new Term(DicomAttribute.PatientID.getName(), Operator.EQUALS, patientId));

        return MatchFactory.create(terms.toArray(new Term[0]));
    }

    public static Match buildAccessionMatch(String accessionNum) {
        List<Term> terms = new ArrayList<Term>(1);
        terms.add(new Term(DicomAttribute.AccessionNumber.getName(), Operator.EQUALS, accessionNum));

        return MatchFactory.create(terms.toArray(new Term[0]));
    }

    /**
     * Copying into a HashSet drops duplicate IDs and gives buildInMatch the Set it requires; the
     * caller's order is not kept.
     */
    public static Match buildPatientIdsMatch(Collection<String> patientIds) {
        return buildInMatch(DicomAttribute.PatientID, new HashSet(patientIds));
    }

    public static Match buildStudyUidsMatch(Set<String> studyUids) {
        return buildInMatch(DicomAttribute.StudyInstanceUID, studyUids);
    }

    /**
     * All values are joined by Operator.joinOperand into one operand of a single EXACTLYIN term on
     * the attribute's name.
     */
    private static Match buildInMatch(DicomAttribute attribute, Set<String> values) {
        String operand = Operator.joinOperand(values);
        List<Term> terms = new ArrayList<Term>(1);
        terms.add(new Term(attribute.getName(), Operator.EXACTLYIN, operand));

        return MatchFactory.create(terms.toArray(new Term[0]));
    }

    /**
     * The list is raw, so every element must be a DataModel or a ClassCastException stops the loop
     * partway. Each series is fetched or created in the store for its model's data source, added
     * to the target collection, and then released.
     */
    public static void populateStudies(final List models, final SeriesStore seriesStore,
                                       final StudyCollection targetCollection) {

        for (ListIterator iter = models.listIterator(); iter.hasNext();) {
            DataModel model = (DataModel)iter.next();

            ModelSeriesHeader newSeriesHeader = new ModelSeriesHeader(model);
            DataSource source = model.getProperty(DataSource.DATA_SOURCE_PROPERTY);
            LoadedSeries series = seriesStore.getOrCreateSeries(newSeriesHeader, source);
            targetCollection.add(series);
            series.release();
        }
    }

    /**
     * Files whose key has no series in the collection are skipped without an error.
     */
    public static void attachFiles(final List files, StudyCollection collection) {
        for (LoadableSeries dataFile : (List<LoadableSeries>)files) {
            LoadedSeries series = collection.find(dataFile.getKey());
            if (series == null) {
                continue;
            }
            series.attachFile(dataFile);
        }
    }

    /**
     * Downloads every file of the collection one after another. Series without images are loaded
     * as reports, and image series go through a DicomDirSeriesLoader using thumbnailFraction. A
     * Throwable thrown inside the try is stored in the returned map under its file and passed to
     * listener.onFailed, and the loop goes on with the next file. A series that succeeds is
     * reported through onLoaded and removed from the collection, so the returned map is empty when
     * every file inside the try succeeded.
     */
    public static Map downloadAll(ViewerSession session, StudyCollection collection, double thumbnailFraction,
                                  DownloadListener listener) {
        Map errors = new HashMap();
        List files = CollectionUtilities.collectIgnoreNull(collection.getFiles(), FILE_SOURCE_TRANSFORMER);

        SeriesStore seriesStore = session.getStudyInfoRegistry();
        ExportSeriesLoader exporter = session.getDatasetLoaderManager();
        for (Iterator iter = files.iterator(); iter.hasNext();) {
            LoadableSeries dataFile = (LoadableSeries)iter.next();
            String key = dataFile.getKey();
            final LoadedSeries series = seriesStore.findSeries(key);
            series.release();
            try {
                if (!series.getModality().isModalityWithImages()) {
                    ReportLoader.loadReport(session, dataFile, DicomObjectSupplierListProducerFactory.create());
                } else {
                    DicomDirSeriesLoader dicomDirLoader =
                        new com.syrobex.viewer.export.dicomdir.DicomDirSeriesLoader(exporter, dataFile, thumbnailFraction);
                    // The key is registered with ActiveItemTracker while the series loads; the
                    // finally block removes it whether the load succeeds or fails.
                    ActiveItemTracker.getInstance().addName(key);
                    dicomDirLoader.loadSeries(ProgressMeter.NULL_PROGRESS_METER, null);
                }
                DebugManager.getDefault().printTrace(
                        MessageFormat.format("LoaderUtilities.waitForAllDataBlocking() successfully downloaded -> {0} from {1}",
                                key,
                                series.getDataSourceInfo().getName()));
                listener.onLoaded(series);
                collection.remove(series);
            } catch (Throwable t) {
                errors.put(dataFile, t);
                listener.onFailed(dataFile, t);
            } finally {
                ActiveItemTracker.getInstance().removeName(key);
            }
        }

        return errors;
    }

    /**
     * Groups the files by the DataSourceKey that DataSourceKeyTransformer derives from each file.
     */
    public static Map<DataSourceKey, List<LoadableSeries>> groupByDataSource(
            List<LoadableSeries> files) {
        DataSourceKeyTransformer keyTransformer = new DataSourceKeyTransformer();

        return CollectionUtilities.groupRelated(files, keyTransformer);
    }

    /**
     * Returns a mutable map from the UID that MODEL_UID_TRANSFORMER gives for each model to that
     * model.
     */
    public static Map<String, DataModel> indexByUid(List<DataModel> models) {
        return CollectionUtilities.createMutableMap(models, MODEL_UID_TRANSFORMER);
    }

    /**
     * Runs a search of internal scope over the given sources with accumulation enabled.
     */
    public static TaskController<ImmutableList<DataModel>> searchModels(
            Match match, List<DataSource> dataSources, CallListener<ImmutableList<DataModel>> listener) {
        return runSearch(match, dataSources, SearchScope.SEARCH_INTERNAL, listener, ENABLED);
    }

    private static CallListener<Map> createSearchListener(TaskControllerHelper taskControllerHelper,
                                                          List<DataSource> dataSources, boolean accumulating) {
        CallListener<Map> compositeListener = new SearchResultListener(accumulating, taskControllerHelper);

        return compositeListener;
    }

    private static CallListener<Map> createLoadListener(TaskControllerHelper taskControllerHelper, boolean accumulating) {
        CallListener<Map> compositeListener = new LoadResultListener(accumulating, taskControllerHelper);

        return compositeListener;
    }

    /**
     * The helper reports to the caller's listener through the event-thread invoker. One SearchTask
     * covers all data sources. Its raw results pass through a SearchResultListener, which gets the
     * accumulating flag, wrapped in an AccumulatingCallListener, before startNewTask begins the
     * search. The returned controller is the helper's, so cancelling it cancels this search.
     */
    public static TaskController<ImmutableList<DataModel>> runSearch(Match match,
            List<DataSource> dataSources, SearchScope scope,
            CallListener<ImmutableList<DataModel>> listener, boolean accumulating) {
        CallListener<Map> compositeListener;
        TaskControllerHelper taskControllerHelper = new TaskControllerHelper(listener, Invoker.EVENT_THREAD_INVOKER, null);

        SearchTask searchTask = new SearchTask(dataSources, match, scope);
        compositeListener = createSearchListener(taskControllerHelper, dataSources, accumulating);
        compositeListener = new AccumulatingCallListener(compositeListener);

        taskControllerHelper.startNewTask(searchTask, (CompositeCallListener) compositeListener);

        return taskControllerHelper.getTaskController();
    }

    /**
     * Turns a clause into readable text. A term's DICOM description is used when its attribute
     * name is known, and the raw attribute name otherwise. " (" is added only after the first term
     * and only when more terms follow, with the closing ")" at the end. Example: terms PatientID=1
     * and AccessionNumber=A give "<PatientID description>: 1 (<AccessionNumber description>: A)".
     * A single term has no parentheses, and a null clause or empty term list gives "".
     */
    public static String describeClause(Clause clause) {
        if (clause == null) {
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        boolean first = true;
        for (Iterator iter = clause.getTermList().iterator(); iter.hasNext();) {
            Term term = (Term)iter.next();

            DicomAttribute desc = DicomAttribute.getAttributeFromName(term.getAttribute());
            if (desc != null) {
                buffer.append(desc.getDescription() + ": " + term.getValue());
            } else {
                buffer.append(term.getAttribute() + ": " + term.getValue());
            }

            if (iter.hasNext() && first) {
                buffer.append(" (");
                first = false;
            }
        }
        if (!first) {
            buffer.append(")");
        }

        return buffer.toString();
    }

    /**
     * Unwraps each ExecutionException in order. An exception without a cause contributes a null
     * entry.
     */
    public static List<Throwable> extractCauses(List<ExecutionException> exceptions) {
        List<Throwable> causes = Lists.newArrayList();
        for (ExecutionException exception: exceptions) {
            causes.add(exception.getCause());
        }

        return causes;
    }

    /**
     * The frame first narrows the models to those it can view. Each remaining model is turned into
     * a store series, kept only if the frame's series filter accepts it, and released whether it
     * was kept or not.
     */
    public static List<LoadedSeries> filterForFrame(List<DataModel> models, ViewingFrame frame) {
        SeriesStore repo = frame.getSession().getStudyInfoRegistry();

        List<LoadedSeries> files = Lists.newArrayList();
        List<DataModel> filteredModels = frame.getViewableData(models);
        for (DataModel model : filteredModels) {
            ModelSeriesHeader newSeriesHeader = new ModelSeriesHeader(model);
            DataSource source = model.getProperty(DataSource.DATA_SOURCE_PROPERTY);

            LoadedSeries series = repo.getOrCreateSeries(newSeriesHeader, source);
            if (frame.getSeriesFilter().accepts(series)) {
                files.add(series);
            }
            series.release();
        }

        return files;
    }

    /**
     * Passes DISABLED as suppressEvent, so the active frame still gets a ViewingFrameEvent when
     * the predicate returns true.
     */
    public static boolean applyToFrames(FrameManager frameManager, Predicate<ViewingFrame> predicate) {
        return applyToFramesAndNotify(frameManager, predicate, DISABLED);
    }


    /**
     * Applies a predicate to the frames of the frame manager. Unless suppressEvent is true, an event is fired on the
     * active frame when the predicate matched.
     *
     * Returns the result of applying the predicate.
     */
    public static boolean applyToFramesAndNotify(
            FrameManager frameManager, Predicate<ViewingFrame> predicate, boolean suppressEvent) {
        // The predicate is applied before the suppress check, so suppressing changes only the
        // event and never the frames or the result.
        boolean result = frameManager.applyPredicate(predicate);

        if (suppressEvent) {
            return result;
        }

        ViewingFrame activeFrame = frameManager.getActiveFrame();

        // No event is fired when the predicate returned false or when there is no active frame.
        if (result && activeFrame != null) {
            activeFrame.fireEvent(new ViewingFrameEvent(activeFrame));
        }

        return result;
    }

    public static Predicate<ViewingFrame> matchingFramePredicate(UniversalWorkflowItemId itemId) {
        return new WorkflowItemFramePredicate(itemId);
    }

    /**
     * Picks the frame for the request type. It returns null when no frame is found, or when the
     * frame's lifetime manager refuses to associate this workflow item and load. ADD_TO_CURRENT
     * skips the association step and reuses the current frame as it is. Only a frame that passes
     * is brought to the front and made active.
     */
    public static ViewingFrame openFrameForLoad(
        SessionFrames frameRepository, LoadContext selection, UniversalWorkflowItemId workflowItemId) {
        LoadRequestType requestType = selection.getRequestType();

        ViewingFrame matchingFrame = selectFrame(requestType, frameRepository);

        if (matchingFrame == null) {
            ViewerLog.warn("Could not determine ViewingFrame to load from! This shouldn't happen! "
                    + requestType + " UWII:" + workflowItemId);
            return null;
        } else if (requestType != LoadRequestType.ADD_TO_CURRENT
                && !matchingFrame.getLoadLifetimeManager().associateLoad(workflowItemId, selection)) {
            return null;
        } else {
            PlatformGuiUtilities.moveToFrontButSkipLinuxHacks(matchingFrame);
            frameRepository.setActiveFrame(matchingFrame);

            return matchingFrame;
        }
    }

    public static void setLoadedSeries(LoadedSeriesTarget selection, List<LoadableSeries> files) {
        selection.setSeries(toSeriesSet(files));
    }

    /**
     * Files with a count of zero or less are left out. The image source is the dataset name for
     * WaveletDatasetSource files and an empty string for all others. Infos that are equal appear
     * once in the set.
     */
    private static ImmutableSet<LoadedSeriesInfo> toSeriesSet(List<LoadableSeries> dataFiles) {
        ImmutableSet.Builder<LoadedSeriesInfo> builder = ImmutableSet.<LoadedSeriesInfo>builder();
        for (LoadableSeries dataFile : dataFiles) {
            if (dataFile.getCount() <= 0) {
                continue;
            }

            String imageSource = "";
            if (dataFile instanceof WaveletDatasetSource) {
                imageSource = ((WaveletDatasetSource)dataFile).getDatasetName();
            }

            LoadedSeriesInfo info = new LoadedSeriesInfo(dataFile.getKey(), imageSource, dataFile.getCount());
            builder.add(info);
        }

        return builder.build();
    }

    /**
     * Maps each loadable series to its model through the UID-indexed map, using
     * CollectionUtilities.collectIgnoreNull.
     */
    public static List<DataModel> resolveModels(final List<LoadableSeries> dataFiles, final Map<String, DataModel> models) {
        FileToModelTransformer modelTransformer = new FileToModelTransformer(models);
        return CollectionUtilities.collectIgnoreNull(dataFiles, modelTransformer);
    }

    public static LoadCallback createSessionListener(ViewerSession session) {
        return new SessionLoadListener(session);
    }

    /**
     * Any request type other than LOAD_IN_NEW and LOAD_IN_PRIMARY, including ADD_TO_CURRENT and
     * null, falls back to the current frame.
     */
    public static ViewingFrame selectFrame(LoadRequestType selection, SessionFrames frames) {
        if (selection == LoadRequestType.LOAD_IN_NEW) {
            return frames.getNewFrame();
        } else if (selection == LoadRequestType.LOAD_IN_PRIMARY) {
            return frames.getPrimaryFrame();
        } else {
            return frames.getCurrentFrame();
        }
    }

    /**
     * Groups series by their data source, turns each into a SearchResult, and returns an immutable
     * copy of the grouping.
     */
    public static ImmutableMap<DataSource, List<SearchResult>> groupSeriesByDataSource(List<LoadedSeries> studies) {
        SeriesDataSourceTransformer keyTransformer = new SeriesDataSourceTransformer();
        SeriesToSearchResultTransformer seriesValueTransformer = new SeriesToSearchResultTransformer();

        Map<DataSource, List<SearchResult>> grouped =
            CollectionUtilities.groupRelated(studies, keyTransformer, seriesValueTransformer);

        return ImmutableMap.copyOf(grouped);
    }

    /**
     * Each series is turned into its model, and the map is keyed by the UID that
     * ModelUidKeyTransformer gives for each model.
     */
    public static Map<String, DataModel> indexSeriesByUid(Collection<LoadedSeries> studies) {
        return CollectionUtilities.createMap(toModels(studies), new ModelUidKeyTransformer());
    }

    private static List<DataModel> toModels(Collection<LoadedSeries> studies) {
        return CollectionUtilities.collect(studies, new SeriesToModelTransformer());
    }

    /**
     * Returns an existing row when one is available: the source of a StudySeriesElements header,
     * or the SERIES_RECORD property of a ModelSeriesHeader's model. Only when neither is available
     * does it build a new row and a new study row, and link them both ways.
     */
    private static SeriesRow buildSeriesItem(LoadedSeries series) {
        SeriesHeader sHeader = series.getHeader();
        if (sHeader instanceof StudySeriesElements) {
            return ((StudySeriesElements)sHeader).getSource();
        }

        if (sHeader instanceof ModelSeriesHeader) {
            ModelSeriesHeader headerWithFile = (ModelSeriesHeader)sHeader;

            SeriesRow result = (SeriesRow)headerWithFile.getModel().getProperty(IntelePacsProperties.SERIES_RECORD);
            if (result != null) {
                return result;
            }
        }

        StudyResultEntry studyItem = buildStudyItem(series);

        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("Mod", series.getModality().getModalityString());
        properties.put("SerInsUID", series.getSeriesInstanceUid());
        properties.put("Image%", String.valueOf(series.getLoadedImageCount()));
        // A series whose reformat mode is INACTIVE gets an INACTIVE status here and is disabled as
        // a row further down; every other mode counts as ACTIVE.
        if (series.getReformatMode() == ReformatMode.INACTIVE) {
            properties.put("Status", SeriesStatus.INACTIVE);
        } else {
            properties.put("Status", SeriesStatus.ACTIVE);
        }
        properties.put("SerNum", sHeader.getSeriesNumber());
        properties.put("SerDes", series.getSeriesDescription());
        properties.put("PatID", sHeader.getPatientId());
        properties.put("PName", sHeader.getPatientName());

        SeriesRow seriesItem = new SeriesRow(properties, studyItem);
        studyItem.addInstance(seriesItem);
        seriesItem.setPriorityRank(series.getPriorityRank());
        seriesItem.setReformatMode(series.getReformatMode());
        if (series.getReformatMode() == ReformatMode.INACTIVE) {
            seriesItem.setEnabled(false);
        }

        return seriesItem;
    }

    /**
     * Ser% is the study's completion percent as text, and Mod lists the study's distinct
     * modalities. The study status is ACTIVE regardless of the state of its series, and the date
     * is set only when the study has one.
     */
    private static StudyResultEntry buildStudyItem(LoadedSeries series) {
        SeriesHeader header = series.getHeader();
        Study study = series.getStudy();

        Map<String, Object> studyProperties = new HashMap<String, Object>();
        studyProperties.put("PatID", header.getPatientId());
        studyProperties.put("StuInsUID", header.getStudyInstanceUid());
        studyProperties.put("Ser%", String.valueOf(study.getCompletionPercent()));
        studyProperties.put("PName", header.getPatientName());
        studyProperties.put("AccNum", header.getStudyAccessionNumber());
        studyProperties.put("Mod", modalitiesText(study));
        studyProperties.put("StuDes", study.getDescription());
        studyProperties.put("Status", SeriesStatus.ACTIVE);
        StudyResultEntry studyItem = new StudyResultEntry(studyProperties);

        Date date = study.getDate();
        if (date != null) {
            studyItem.setDate(date);
        }

        return studyItem;
    }

    private static String modalitiesText(Study study) {
        List<String> modalities = distinctModalities(study);
        return StudyResultEntry.formatModalities(modalities);
    }

    /**
     * Keeps the first occurrence of each modality in series order. Example: series CT, CT, MR give
     * [CT, MR].
     */
    private static List<String> distinctModalities(Study study) {
        List<String> distinctMods = new ArrayList<String>();
        Collection<LoadedSeries> seriesInStudy = study.getSeries();
        for (LoadedSeries series : seriesInStudy) {
            String modString = series.getModality().getModalityString();
            if (distinctMods.contains(modString)) {
                continue;
            }
            distinctMods.add(modString);
        }

        return distinctMods;
    }

    /**
     * An empty list does nothing. Otherwise each error is logged, and the user gets one summary
     * carrying the count. Example: three errors give "Error getting the series location of 3
     * series..."
     */
    public static void reportLocationErrors(ViewerSession session, List<ExecutionException> errors) {
        if (errors.isEmpty()) {
            return;
        }

        for (Object err : errors) {
            ViewerLog.warn("Could not get a SeriesLocation. Exception is: " + err);
        }

        String error =
            "Error getting the series location of " + errors.size() + " series. These series will not be loaded.";
        ErrorNotifier.getInstance().reportError(session, error);
    }

    /**
     * Returns, in their original order, the files whose series exists in the repository and is not
     * yet loaded; files with no series are dropped. The finally block releases every series that
     * was found, even when isLoaded throws.
     */
    public static ImmutableList<LoadableSeries> filterUnloaded(SeriesStore repository,
            ImmutableList<LoadableSeries> files) {
        List<LoadableSeries> unloaded = new ArrayList<LoadableSeries>(files.size());
        for (LoadableSeries file : files) {
            LoadedSeries series = repository.findSeries(file.getKey());
            if (series == null) {
                continue;
            }
            try {
                if (series.isLoaded()) {
                    continue;
                } else {
                    unloaded.add(file);
                }
            } finally {
                series.release();
            }
        }

        return ImmutableList.copyOf(unloaded);
    }
}
