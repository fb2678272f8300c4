package Viewer.Layout;

import DataStructures.Pair;
import MelvaVo.DatasetInspector;
import MelvaVo.InspectorFactory;
import MelvaVo.SeriesLoadCallback;
import Viewer.Gui.Mainframe.LoadContext;
import com.google.common.collect.ImmutableMap;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.ImageLaterality;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewCode;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.google.common.collect.ImmutableList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.stream.Collectors;
import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.DatasetInspectorPrefetcher;
import MelvaVo.DatasetInspectorProvider;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Event.FrameEvent;
import Viewer.Event.LayoutCompletionEvent;
import Viewer.Event.LoadAssociationEvent;
import Viewer.Event.SeriesDisplayEvent;
import Viewer.Event.StudyEvent;
import Viewer.Event.StudyOpenedEvent;
import Viewer.Event.ViewChangeEvent;
import Viewer.Event.ViewEvent;
import Viewer.Gui.Mainframe.LoadLifetimeManager;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingGridCell;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Load.LoadListener;
import Viewer.Imaging.SliceDisplay.SliceDisplayState;
import Viewer.StudyInfo.ImageReference;
import Viewer.StudyInfo.ProtocolTimelines;
import Viewer.StudyInfo.LoadedSeries;

import com.syrobex.viewer.datasource.SeriesReference;
import com.syrobex.viewer.dicomsearch.LayoutJobListener;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.Timeline;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.layout.protocol.persistence.AlmRepositoryManager.AlmProtocolRepositoryProvider;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.viewer.layout.protocol.DefaultStepController;
import com.syrobex.viewer.layout.protocol.MonitorLayout;
import com.syrobex.viewer.layout.protocol.StepViewsMatchResult;
import com.syrobex.viewer.layout.protocol.ViewDescription;
import Viewer.Util.LogicalModality;
import com.syrobex.viewer.layout.protocol.ProtocolStepsManager;
import com.syrobex.viewer.layout.protocol.SequenceProtocol;
import com.syrobex.viewer.layout.protocol.definition.StepDefinitionModel;
import com.syrobex.worklist.integration.OrderId;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The layout side of a viewing frame: its load context, the series laid out and the studies of
 * their timeline, what each view shows, the layout manager and the protocol steps.
 */
public class ViewingLayout {

    /** Tells whether some source has more images for an order than the archive holds. */
    public interface AdditionalImageProvider {
        boolean providesAdditionalImages(OrderId order, ImmutableSet<String> accessionNumbers);
    }

    /** Finds the study of a chronology in a timeline. */
    @FunctionalInterface
    public interface Chronology {
        /** The study; null when the timeline has none for the tag. */
        Study findStudy(ChronologyTag tag);
    }

    /** The series laid out in the frame, by study. */
    public static final class SeriesTracker {
        private final LinkedHashMultimap<Study, LoadedSeries> mSeriesByStudy = LinkedHashMultimap.create();

        synchronized void add(LoadedSeries series) {
            mSeriesByStudy.put(series.getStudy(), series);
        }

        synchronized boolean contains(LoadedSeries series) {
            return mSeriesByStudy.containsValue(series);
        }

        synchronized void clear() {
            mSeriesByStudy.clear();
        }

        public synchronized Multimap<Study, LoadedSeries> getSeriesByStudy() {
            return LinkedHashMultimap.create(mSeriesByStudy);
        }
    }

    /** The studies of the frame's timeline: the current one first, then its priors. */
    public final class StudyModel {
        private List<StudyTimelineEntry> mEntries = Collections.emptyList();

        public void setTimelineEntries(List<StudyTimelineEntry> entries) {
            mEntries = Collections.unmodifiableList(new ArrayList<>(entries));
        }

        public boolean hasStudies() {
            return !mEntries.isEmpty();
        }

        /** The laid-out studies of the entries, tagged current, prior 0, prior 1... in entry order. */
        public Timeline getTimeline() {
            Timeline timeline = new Timeline();
            int prior = 0;
            for (StudyTimelineEntry entry : mEntries) {
                Study study = findStudy(entry);
                if (study == null) {
                    continue;
                }
                timeline.put(timeline.getStudies().isEmpty() ? ChronologyTags.CURRENT : ChronologyTags.prior(prior++), study);
            }
            return timeline;
        }

        /** Looks the timeline's studies up by chronology. */
        public Chronology getChronology() {
            Timeline timeline = getTimeline();
            return timeline::getStudy;
        }

        /** The laid-out series of the given series key, or null if the layout has none. */
        public LoadedSeries findSeries(String seriesKey) {
            for (LoadedSeries series : mSeriesTracker.getSeriesByStudy().values()) {
                if (series != null && Objects.equals(series.getSeriesKey(), seriesKey)) {
                    return series;
                }
            }
            return null;
        }

        private Study findStudy(StudyTimelineEntry entry) {
            for (Study study : mSeriesTracker.getSeriesByStudy().keySet()) {
                if (study != null && entry.equals(new StudyTimelineEntry(study))) {
                    return study;
                }
            }
            return null;
        }
    }

    private final List<LayoutJobListener> mLayoutJobListeners = new CopyOnWriteArrayList<>();

    /** Told before and after each study of a submitted job is laid out. */
    public void addLayoutJobListener(LayoutJobListener listener) {
        mLayoutJobListeners.add(listener);
    }

    /** Lays out series grouped by study on the event thread, in submission order. */
    public final class LayoutQueue {
        public void submit(Map<Study, List<LoadedSeries>> seriesByStudy) {
            Runnable job = () -> {
                int pageIndex = 0;
                for (Map.Entry<Study, List<LoadedSeries>> entry : seriesByStudy.entrySet()) {
                    StudyTimelineEntry timelineEntry = new StudyTimelineEntry(entry.getKey());
                    for (LayoutJobListener listener : mLayoutJobListeners) {
                        listener.beforeStudyAdded(pageIndex, timelineEntry);
                    }
                    mLayoutManager.addSeries(entry.getValue());
                    for (LayoutJobListener listener : mLayoutJobListeners) {
                        listener.afterStudyAdded(pageIndex, timelineEntry);
                    }
                    pageIndex++;
                }
                // The job is laid out; once no view waits for its series the layout is complete.
                if (!mViewingGrid.hasWaitingViews()) {
                    fireLayoutComplete();
                }
            };
            if (EventQueue.isDispatchThread()) {
                job.run();
            } else {
                EventQueue.invokeLater(job);
            }
        }
    }

    /** What each view of the frame shows. */
    public final class ViewingGrid {
        private final Map<Integer, ImageDataset> mDatasets = new TreeMap<>();
        // Views given a series whose images have not loaded yet; its first dataset goes there.
        private final Map<Integer, LoadedSeries> mWaiting = new TreeMap<>();

        /**
         * Shows a series (or one of its datasets) in a view, from an image. The view is brought up
         * to date with its pane.
         */
        public synchronized void display(int viewNumber, LoadedSeries series, int imageNumber, PersistentImageId presentationId,
                ImageDataset dataset, ViewingGridElementContext context) {
            ImageDataset shown = dataset != null ? dataset
                    : series != null && series.getDatasetCount() > 0
                            ? series.getDataset(Math.max(0, Math.min(imageNumber, series.getDatasetCount() - 1))) : null;
            if (shown == null) {
                mDatasets.remove(viewNumber);
            } else {
                mDatasets.put(viewNumber, shown);
            }
            if (shown == null && series != null) {
                mWaiting.put(viewNumber, series);
            } else {
                mWaiting.remove(viewNumber);
            }
            refresh(viewNumber);
        }

        /** Shows a dataset of a series that finished loading in the views waiting for that series. */
        public synchronized void datasetAdded(ImageDataset dataset) {
            boolean shown = false;
            for (Integer view : new ArrayList<>(mWaiting.keySet())) {
                if (mWaiting.get(view) == dataset.getSeries()) {
                    mWaiting.remove(view);
                    mDatasets.put(view, dataset);
                    refresh(view);
                    shown = true;
                }
            }
            // The last waiting view shows its series: the layout is complete.
            if (shown && mWaiting.isEmpty()) {
                fireLayoutComplete();
            }
        }

        /** Whether some view still waits for the images of its series. */
        synchronized boolean hasWaitingViews() {
            return !mWaiting.isEmpty();
        }

        public synchronized void swapViews(SeriesView first, SeriesView second) {
            int a = first.getViewNumber();
            int b = second.getViewNumber();
            swapEntries(mDatasets, a, b);
            swapEntries(mWaiting, a, b);
            refresh(a);
            refresh(b);
        }

        /** Moves the entry of view a to view b and the other way round; a missing entry stays missing. */
        private <T> void swapEntries(Map<Integer, T> entries, int a, int b) {
            T atA = entries.remove(a);
            T atB = entries.remove(b);
            if (atB != null) {
                entries.put(a, atB);
            }
            if (atA != null) {
                entries.put(b, atA);
            }
        }

        /** Puts an image into a cell of the viewing area. */
        public void place(int cellIndex, ImageReference imageReference, ViewingGridElementContext context) {
            ViewingArea area = mFrame.getViewingArea();
            ViewingGridCell[] cells = area == null ? new ViewingGridCell[0] : area.getCells();
            if (cellIndex >= 0 && cellIndex < cells.length) {
                cells[cellIndex].setImageReference(imageReference);
                area.refresh();
            }
        }

        /**
         * The viewing area has new views (a new series layout): the views keep what they showed,
         * views beyond the new ones are dropped, and laid-out series without a view go into the
         * free views.
         */
        public synchronized void viewsChanged() {
            ViewingArea area = mFrame.getViewingArea();
            int views = area == null ? 0 : area.getViewPanes().size();
            mDatasets.keySet().removeIf(view -> view >= views);
            mWaiting.keySet().removeIf(view -> view >= views);
            for (int view = 0; view < views; view++) {
                refresh(view);
            }
            for (LoadedSeries series : mSeriesTracker.getSeriesByStudy().values()) {
                boolean shown = mWaiting.containsValue(series)
                        || mDatasets.values().stream().anyMatch(dataset -> dataset.getSeries() == series);
                int view = shown ? -1 : nextFreeView();
                if (view >= 0) {
                    display(view, series, 0, PersistentImageId.NOT_USED, null, ViewingGridElementContext.SYSTEM);
                }
            }
        }

        /** The first view showing nothing, or -1 when every view of the viewing area is taken. */
        synchronized int nextFreeView() {
            ViewingArea area = mFrame.getViewingArea();
            int views = area == null ? 0 : area.getViewPanes().size();
            for (int i = 0; i < views; i++) {
                if (!mDatasets.containsKey(i) && !mWaiting.containsKey(i)) {
                    return i;
                }
            }
            return -1;
        }

        synchronized void clear() {
            List<Integer> views = new ArrayList<>(mDatasets.keySet());
            mDatasets.clear();
            mWaiting.clear();
            views.forEach(this::refresh);
        }

        private void refresh(int viewNumber) {
            ViewingArea area = mFrame.getViewingArea();
            if (area != null && viewNumber >= 0 && viewNumber < area.getViewPanes().size()) {
                ViewPane pane = area.getPaneAt(viewNumber);
                ImageDataset dataset = mDatasets.get(viewNumber);
                // The pane shows the view's dataset, from its initial display.
                boolean changed = pane.getContext().getDataset() != dataset;
                if (changed) {
                    pane.getContext().setDataset(dataset);
                    pane.getContext().setSliceDisplay(dataset == null ? null : SliceDisplayState.create(dataset, new LayoutParameters()));
                }
                pane.refreshPane();
                // The window's view tools (shutter, ...) follow what the view now shows.
                if (changed && dataset != null && pane.getImageView() != null) {
                    mFrame.fireEvent(new ViewEvent(pane.getImageView()));
                    // The window's own tools (the GE AW menu, ...) follow its active image.
                    mFrame.fireEvent(new FrameEvent(mFrame));
                    mFrame.fireEvent(new ViewChangeEvent(mFrame));
                }
                // The series is displayed: its display as first shown is what presentation states
                // compare a changed display with.
                if (changed && dataset != null && dataset.getSeries() != null) {
                    dataset.getSeries().setSliceDisplayState(pane.getContext().getSliceDisplay());
                    mFrame.fireEvent(new SeriesDisplayEvent(mFrame, dataset.getSeries()));
                }
            }
        }
    }

    private final ViewingFrame mFrame;
    private LoadLifetimeManager mContext;
    private final SeriesTracker mSeriesTracker = new SeriesTracker();
    private final StudyModel mStudyModel = new StudyModel();
    private final LayoutQueue mLayoutQueue = new LayoutQueue();
    private final ViewingGrid mViewingGrid = new ViewingGrid();
    private final LayoutManager mLayoutManager;
    private final LayoutState mLayoutState;
    private final StepDefinitionModel mProtocolSteps = new StepDefinitionModel();
    private final List<AdditionalImageProvider> mAdditionalImageProviders = new CopyOnWriteArrayList<>();

    private volatile ViewingFrameLayoutMatcher mFrameLayoutMatcher;
    private volatile Protocol mMatchedProtocol;
    private volatile ProtocolTimelines mProtocolTimelines;
    private volatile ProtocolStepsManager mStepsManager;
    private volatile DefaultStepController mStepController;
    // The realized step the views show, from 0.
    private volatile int mStepPosition;
    // The mammogram hung in the standard views until all its series have their images, or null.
    private volatile Study mHangingStudy;
    // The layout study last told to the frame's listeners as opened, or null.
    private Study mOpenedStudy;

    /** The views of a mammogram's hanging, in grid order. */
    private static final List<Pair<ImageLaterality, MammographyViewCode>> MAMMOGRAPHY_HANGING = Arrays.asList(
            Pair.newPair(ImageLaterality.Right, MammographyViewCode.CC), Pair.newPair(ImageLaterality.Left, MammographyViewCode.CC),
            Pair.newPair(ImageLaterality.Right, MammographyViewCode.MLO), Pair.newPair(ImageLaterality.Left, MammographyViewCode.MLO));

    public ViewingLayout(ViewingFrame frame) {
        mFrame = Objects.requireNonNull(frame);
        mLayoutManager = new LayoutManager(frame, this);
        mLayoutState = new LayoutState(frame, this, mLayoutManager);
        frame.addListener(LoadAssociationEvent.class, (EventListener<LoadAssociationEvent>) event -> {
            UniversalWorkflowItemId item = getContext().getWorkflowItemId();
            if (item != null) {
                mFrameLayoutMatcher = new ViewingFrameLayoutMatcher(frame, almProvider(frame), item.getPatientId());
            }
        });
        if (frame.getSession() != null) {
            frame.getSession().getDatasetLoaderManager().addLoadListener(mStepsLoadListener);
        }
    }

    /** Re-realizes the protocol steps as each series of the session opens with its images. */
    private final LoadListener mStepsLoadListener = new LoadListener() {
        @Override
        public void seriesOpen(LoadedSeries series) {
            EventQueue.invokeLater(ViewingLayout.this::refreshSteps);
        }

        @Override
        public void seriesOpenFailure(LocalizedMessage errorMessage, SeriesReference source) {
        }

        @Override
        public void seriesOpenWithoutImages(LocalizedMessage errorMessage, SeriesReference source) {
        }

        @Override
        public void seriesReloadFailure(LocalizedMessage errorMessage, LoadedSeries series) {
        }

        @Override
        public void loaderHasShutdown() {
        }
    };

    /** The protocol repositories of the frame's session, where it has sequence layout protocols. */
    private static Optional<AlmProtocolRepositoryProvider> almProvider(ViewingFrame frame) {
        AdvancedLayoutSequenceFeature.SessionState state = frame.getSession() == null ? null
                : frame.getSession().getFeatureSessionState(AdvancedLayoutSequenceFeature.SessionState.class);
        return state == null ? Optional.empty() : Optional.of(state.getRepositoryManager().getProvider());
    }

    /**
     * Chooses the protocol of a new layout's study once the patient's orders are in, then the priors
     * it compares the study with. Does nothing before a load is bound.
     */
    void matchProtocol(Study study) {
        ViewingFrameLayoutMatcher matcher = mFrameLayoutMatcher;
        if (matcher == null || study == null) {
            return;
        }
        mMatchedProtocol = null;
        mProtocolTimelines = null;
        mStepsManager = null;
        mStepController = null;
        DatasetInspectorProvider inspectors = mLayoutState.getDataContext().getInspectorCache();
        matcher.observeOrdersLoaded().filter(Boolean::booleanValue).first().subscribe(loaded ->
                matcher.matchProtocolAsync(new ProtocolRequest(study), inspectors, false, false, new CallAdapter<ProtocolMatchResult>() {
                    @Override
                    public void handleSuccess(ProtocolMatchResult result) {
                        if (matcher != mFrameLayoutMatcher || study != mLayoutManager.getLayoutStudy()) {
                            return;
                        }
                        Protocol protocol = result.getProtocols().get(0);
                        mMatchedProtocol = protocol;
                        matcher.matchPriorsAsync(study, protocol, LayoutState.findRelatedStudies(new StudyTimelineEntry(study), mFrame),
                                inspectors, new CallAdapter<ProtocolTimelines>() {
                                    @Override
                                    public void handleSuccess(ProtocolTimelines timelines) {
                                        if (protocol == mMatchedProtocol) {
                                            mProtocolTimelines = timelines;
                                            if (protocol instanceof SequenceProtocol) {
                                                startSteps((SequenceProtocol) protocol);
                                                // The newest earlier study of the protocol's modality comes in for its prior steps.
                                                loadNewestPrior(study, matcher, protocol.getLogicalModality());
                                            } else {
                                                placeBasic(study, matcher);
                                            }
                                        }
                                    }
                                }, prior -> true);
                    }
                }));
    }

    /**
     * Realizes the steps of a chosen sequence protocol for the frame: the frame's step list and the
     * realized steps, refreshed as more series come in; the views show the first step.
     */
    private void startSteps(SequenceProtocol protocol) {
        DatasetInspectorPrefetcher inspectorCache = mLayoutState.getDataContext().getInspectorCache();
        DefaultStepController[] controller = new DefaultStepController[1];
        ProtocolStepsManager steps = new ProtocolStepsManager(mFrame, protocol, false, () -> mProtocolTimelines, inspectorCache,
                () -> showStep(mStepPosition),
                () -> mFrame.fireEvent(new DefaultStepController.DefaultStepControllerRefreshEvent(controller[0])),
                series -> true);
        controller[0] = new DefaultStepController(mFrame, steps);
        mStepsManager = steps;
        mStepController = controller[0];
        mStepPosition = 0;
        steps.getSequenceProtocolEditor().updateAndRefreshStepViews();
    }

    /**
     * Places the views of a basic protocol's layout: a mammogram, for a user with the mammography
     * features, hangs its right and left CC above its right and left MLO; an order whose patient has
     * other (relevant prior) orders shows one of them, loaded into the window, beside the current
     * study.
     */
    private void placeBasic(Study study, ViewingFrameLayoutMatcher matcher) {
        boolean mammogram = mSeriesTracker.getSeriesByStudy().get(study).stream()
                .anyMatch(series -> series.getModality() == Modality.MG);
        if (mammogram && mFrame.getSession().getFeatureSessionState(MammographyFeatureSessionState.class) != null) {
            mHangingStudy = study;
            hangMammography();
        } else {
            loadNewestPrior(study, matcher, null);
        }
    }

    /**
     * Hangs the mammogram in a 2 x 2 grid: RCC, LCC / RMLO, LMLO, the first of each view by series
     * number (repeats and other views are left for the other views and the repeat navigation). It
     * is hung again as more of its series open, until every series has its images.
     */
    private void hangMammography() {
        Study study = mHangingStudy;
        ViewingArea area = mFrame.getViewingArea();
        if (study == null || area == null || study != mLayoutManager.getLayoutStudy()) {
            mHangingStudy = null;
            return;
        }
        List<LoadedSeries> series = new ArrayList<>(mSeriesTracker.getSeriesByStudy().get(study));
        if (series.stream().allMatch(s -> s.getDatasetCount() > 0)) {
            mHangingStudy = null;
        }
        series.sort(Comparator.comparingInt(ViewingLayout::seriesNumber));
        LoadedSeries[] hanging = new LoadedSeries[MAMMOGRAPHY_HANGING.size()];
        for (LoadedSeries candidate : series) {
            if (candidate.getDatasetCount() == 0) {
                continue;
            }
            MammographyView view = InspectorFactory.getMammographyView(new DatasetInspector(candidate.getDataset(0)));
            int place = MAMMOGRAPHY_HANGING.indexOf(Pair.newPair(view.getLaterality(), view.getViewCode()));
            if (place >= 0 && hanging[place] == null) {
                hanging[place] = candidate;
            }
        }
        if (area.getViewPanes().size() != hanging.length) {
            mFrame.getLayoutController().getGridController().setGrid(area.getCurrentPane(), new Grid(2, 2));
        }
        for (int view = 0; view < hanging.length; view++) {
            if (hanging[view] != null && mViewingGrid.mDatasets.get(view) != hanging[view].getDataset(0)) {
                mViewingGrid.display(view, hanging[view], 0, PersistentImageId.NOT_USED, null, ViewingGridElementContext.SYSTEM);
            }
        }
    }

    private static int seriesNumber(LoadedSeries series) {
        try {
            return Integer.parseInt(String.valueOf(series.getSeriesNumber()).trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Loads the newest earlier order of the patient (of the modality, when one is given), not shown
     * yet, into the window; without a modality in a view of its own beside the current study's
     * series (up to four views in a row).
     */
    private void loadNewestPrior(Study study, ViewingFrameLayoutMatcher matcher, LogicalModality modality) {
        Set<String> others = matcher.getOrders().stream()
                .filter(order -> Objects.equals(order.getPatientId(), study.getPatient().getId())
                        && !Objects.equals(order.getAccessionNumber(), study.getAccessionNumber()))
                .map(WorklistOrder::getAccessionNumber)
                .filter(accession -> mSeriesTracker.getSeriesByStudy().keySet().stream()
                        .noneMatch(shown -> Objects.equals(shown.getAccessionNumber(), accession)))
                .collect(Collectors.toSet());
        if (others.isEmpty() || study.getDate() == null) {
            return;
        }
        ViewerSession session = mFrame.getSession();
        LoaderUtilities.searchModels(LoaderUtilities.buildPatientMatch(study.getPatient().getId()),
                ImmutableList.of(session.getDefaultDataSource()), new CallAdapter<ImmutableList<DataModel>>() {
                    @Override
                    public void handleSuccess(ImmutableList<DataModel> patientModels) {
                        Optional<Object> prior = patientModels.stream()
                                .filter(model -> others.contains(model.getProperty(DicomAttribute.AccessionNumber))
                                        && model.getProperty(DicomAttribute.StudyDate) != null
                                        && ((Date) model.getProperty(DicomAttribute.StudyDate)).before(study.getDate())
                                        && (modality == null || modality == LogicalModality.forDicomModality(
                                                (String) model.getProperty(DicomAttribute.Modality))))
                                .max(Comparator.comparing(model -> (Date) model.getProperty(DicomAttribute.StudyDate)))
                                .map(model -> model.getProperty(DicomAttribute.AccessionNumber));
                        ImmutableList<DataModel> models = ImmutableList.copyOf(patientModels.stream()
                                .filter(model -> prior.isPresent() && prior.get().equals(model.getProperty(DicomAttribute.AccessionNumber)))
                                .iterator());
                        ViewingArea area = mFrame.getViewingArea();
                        if (models.isEmpty() || area == null || study != mLayoutManager.getLayoutStudy()) {
                            return;
                        }
                        int views = Math.min(4, mSeriesTracker.getSeriesByStudy().get(study).size() + models.size());
                        if (modality == null && area.getViewPanes().size() < views) {
                            mFrame.getLayoutController().getGridController().setGrid(area.getCurrentPane(), new Grid(1, views));
                        }
                        ViewerLog.info("ViewingLayout: placing prior " + prior.get() + " beside " + study.getAccessionNumber());
                        // Loaded into this window as the search window loads series, without
                        // associating the window with the prior's order.
                        LoadContext context = new LoadContext(LoadRequestType.LOAD_IN_CURRENT, mFrame);
                        LoaderUtilities.loadInContext(context, models, new SeriesLoadCallback(mFrame, context,
                                ImmutableMap.copyOf(LoaderUtilities.indexByUid(models)), null, models,
                                LoaderUtilities.createSessionListener(session)));
                    }
                });
    }

    /**
     * Tells the frame's listeners, on the event thread, that its views show every laid-out series;
     * the first time for a layout's study, that the study opened in the frame, with its first series.
     */
    private void fireLayoutComplete() {
        EventQueueUtilities.invokeNowOrLater(() -> {
            mFrame.fireEvent(new LayoutCompletionEvent(mFrame, true));
            Study study = mLayoutManager.getLayoutStudy();
            if (study != null && study != mOpenedStudy) {
                mOpenedStudy = study;
                mFrame.fireEvent(new StudyOpenedEvent(mFrame));
                mFrame.fireEvent(new StudyEvent(mFrame, mSeriesTracker.getSeriesByStudy().get(study).iterator().next()));
            }
        });
    }

    /** Brings the realized steps up to date after series were added to the layout. */
    void refreshSteps() {
        if (mHangingStudy != null) {
            EventQueueUtilities.invokeNowOrLater(this::hangMammography);
        }
        DefaultStepController controller = mStepController;
        Study study = mLayoutManager.getLayoutStudy();
        if (controller != null && study != null) {
            // A prior loaded into the window since joins the protocol's timelines, and the steps
            // start again with it.
            ProtocolTimelines timelines = DefaultProtocolMatcher.timelines(mMatchedProtocol.getLogicalModality(), study,
                    LayoutState.findRelatedStudies(new StudyTimelineEntry(study), mFrame), prior -> true);
            if (!timelines.getStudies().equals(mProtocolTimelines.getStudies())) {
                mProtocolTimelines = timelines;
                startSteps((SequenceProtocol) mMatchedProtocol);
            } else {
                controller.refresh(false);
                showStep(mStepPosition);
            }
        }
    }

    /**
     * Shows a realized step of the sequence protocol (from 0, kept within the steps): its first
     * monitor layout's series grid, each view the next match of its view description, or nothing.
     * Returns whether the views moved to another step.
     */
    public boolean showStep(int position) {
        ProtocolStepsManager steps = mStepsManager;
        ViewingArea area = mFrame.getViewingArea();
        if (steps == null || area == null || steps.getNumberOfSteps() == 0) {
            return false;
        }
        int shown = mStepPosition;
        mStepPosition = Math.max(0, Math.min(position, steps.getNumberOfSteps() - 1));
        // By position: the pages of a catch-all step share its step index.
        StepViewsMatchResult<ImageDataset> result = steps.getStepViewsMatchCaches().get(mStepPosition).getMatchResult();
        MonitorLayout layout = result.getStepMonitorLayouts().get(0);
        if (!layout.getSeriesGrid().equals(mFrame.getLayoutController().getGridHolder().get())) {
            mFrame.getLayoutController().getGridController().setGrid(area.getCurrentPane(), layout.getSeriesGrid());
        }
        Map<ViewDescription, Integer> placed = new HashMap<>();
        for (int view = 0; view < area.getViewPanes().size(); view++) {
            ViewDescription description = view < layout.getViewDescriptions().size() ? layout.getViewDescriptions().get(view) : null;
            List<ImageDataset> matches = description == null ? Collections.emptyList() : result.getMatches(description);
            int next = description == null ? 0 : placed.merge(description, 1, Integer::sum) - 1;
            ImageDataset dataset = next < matches.size() ? matches.get(next) : null;
            mViewingGrid.display(view, dataset == null ? null : dataset.getSeries(), 0, PersistentImageId.NOT_USED, dataset,
                    ViewingGridElementContext.SYSTEM);
        }
        return mStepPosition != shown;
    }

    /** The realized step the views show, from 0. */
    public int getStepPosition() {
        return mStepPosition;
    }

    /** The steps of the chosen sequence protocol; empty when none is chosen. */
    public Optional<ProtocolStepsManager> getStepsManager() {
        return Optional.ofNullable(mStepsManager);
    }

    /** The protocol chosen for the layout's study; empty until it is chosen. */
    public Optional<Protocol> getMatchedProtocol() {
        return Optional.ofNullable(mMatchedProtocol);
    }

    /** The studies the chosen protocol compares, by chronology; empty until its priors are matched. */
    public Optional<ProtocolTimelines> getProtocolTimelines() {
        return Optional.ofNullable(mProtocolTimelines);
    }

    /** Matches protocols and priors against the orders of the patient bound last; empty before a load is bound. */
    public Optional<ViewingFrameLayoutMatcher> getFrameLayoutMatcher() {
        return Optional.ofNullable(mFrameLayoutMatcher);
    }

    /** The current study of the laid-out timeline, or null when none is laid out. */
    public Study getCurrentStudy() {
        return mStudyModel.getTimeline().getStudy(ChronologyTags.CURRENT);
    }

    /**
     * The load of the frame. Made on first use, once the frame holds this layout, because the
     * load registers its layout listeners with the frame.
     */
    public synchronized LoadLifetimeManager getContext() {
        if (mContext == null) {
            mContext = new LoadLifetimeManager(mFrame);
        }
        return mContext;
    }

    public ViewingGrid getViewingGrid() {
        return mViewingGrid;
    }

    public LayoutManager getLayoutManager() {
        return mLayoutManager;
    }

    public LayoutState getLayoutState() {
        return mLayoutState;
    }

    public SeriesTracker getSeriesTracker() {
        return mSeriesTracker;
    }

    public StudyModel getStudyModel() {
        return mStudyModel;
    }

    public LayoutQueue getLayoutQueue() {
        return mLayoutQueue;
    }

    public StepDefinitionModel getProtocolSteps() {
        return mProtocolSteps;
    }

    public List<AdditionalImageProvider> getAdditionalImageProviders() {
        return mAdditionalImageProviders;
    }

    /** Empties the layout: no series, no studies, empty views. */
    public void clear() {
        mSeriesTracker.clear();
        mStudyModel.setTimelineEntries(Collections.emptyList());
        mViewingGrid.clear();
    }

    /**
     * Closes the layout when its frame goes: the load is reset first, while the views still show
     * the order (its listeners, e.g. the auto-save of presentation states, read them), then the
     * layout.
     */
    public void close() {
        if (mFrame.getSession() != null) {
            mFrame.getSession().getDatasetLoaderManager().removeLoadListener(mStepsLoadListener);
        }
        getContext().resetLoad();
        mLayoutManager.reset();
        clear();
    }
}
