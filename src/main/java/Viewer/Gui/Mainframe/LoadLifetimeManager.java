/*
 * Keeps the load state of one ViewingFrame: the bound workflow item, the current LoadContext, the
 * relevant-prior and image-availability managers for that item, the study store with its order
 * tracker, and the series names gathered during a load. Loading series into a frame without
 * studies asks to close the old work, resets everything, binds the new item and lays the series
 * out; a frame that already has studies gets them added to its current layout. The listeners built
 * here feed back into updateExistsOnPacs and refreshFramePatient. bindLoad sets the shared state
 * up and resetState tears it down.
 */
package Viewer.Gui.Mainframe;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.OrderTracker;

import StringUtilities.StringCheck;

import Viewer.Event.LoadAssociationEvent;
import Viewer.Event.NewDataEvent;
import Viewer.Event.FrameResetEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Layout.LayoutManager;
import Viewer.Layout.StudyTimelineEntry;
import Viewer.Layout.WorkItemEvent;
import Viewer.Load.LoadListener;
import Viewer.StudyInfo.OfflineStudyInfo;
import Viewer.StudyInfo.OfflineStudyInfos;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.SeriesComparator;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.StudyCollection;
import Viewer.StudyInfo.StudyRecord;
import Viewer.Util.LoadTrace;
import Viewer.Util.LogicalModality;
import Viewer.Util.ViewerLog;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.syrobex.datamodels.worklist.OpaqueStudyId;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemIdUtils;
import com.syrobex.lib.desktoputilities.workflow.ClosingConfirmationUtilities.ClosingIntention;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.waveletclient.LogDebugInfo;
import com.syrobex.viewer.dicomsearch.LayoutJobListener;
import com.syrobex.viewer.mainframe.load.SeriesOpener;
import com.syrobex.worklist.integration.CandidatePatientIdManager.CandidatePatientRelevancyListener;
import com.syrobex.worklist.integration.ImageAvailabilityStatusManager;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.RelevantPriorManager;
import com.syrobex.worklist.integration.RelevantPriorManagerListener;
import com.syrobex.worklist.integration.StudyOrder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class LoadLifetimeManager
{
    /**
     * Package-visible so LoadLifetimeListener can reach the frame's study model and error dialog.
     */
    final ViewingFrame frame;

    private final EventListener frameEventListener;
    private final EventListener dataListener;
    private final LoadListener loadListener;

    /**
     * Starts as LoadUtilities.NO_WORKFLOW_ITEM and returns to it on every reset; the isAssociated
     * checks below decide from it whether a real item is bound.
     */
    UniversalWorkflowItemId workflowItemId = LoadUtilities.NO_WORKFLOW_ITEM;

    /**
     * Null until bindLoad; replaced by replaceLoadContext, closed and nulled by resetState, and
     * compared by identity in checkLoadContext.
     */
    private LoadContext loadContext;
    /**
     * Filled by LoadLifetimeListener with names of series whose open failed or had no images, so
     * each name is counted once; emptied on every reset.
     */
    private final Set<String> seriesNames = new HashSet<>();
    /**
     * Changed only through the add and remove methods here and emptied together with seriesNames
     * in clearNames.
     */
    private final Set<String> excludedNames = new HashSet<>();

    private final RelevantPriorManagerListener priorManagerListener;
    private final CandidatePatientRelevancyListener candidatePatientListener;

    private final OrderTracker orderTracker;

    /**
     * Null while no order is bound; set in attachPriorManager and nulled in resetState, and
     * updateExistsOnPacs and addStudy skip their work while it is null.
     */
    volatile RelevantPriorManager priorManager;

    /**
     * Set on the event dispatch thread in attachAvailabilityManager and nulled in resetState.
     */
    ImageAvailabilityStatusManager availabilityManager;

    private final StudyStore studyStore;
    private final OfflineStudyInfos offlineStudyInfos = new OfflineStudyInfos();

    /**
     * The study store must exist before the order tracker, which is built on it; the load, data
     * and frame listeners are only created here for callers to fetch, while the two layout-job
     * listeners are added to the frame at once.
     */
    public LoadLifetimeManager(ViewingFrame frame)
    {
        this.frame = frame;

        loadListener = createLoadListener();
        dataListener = createDataListener();
        frameEventListener = createFrameListener();

        studyStore = new StudyStore(this.frame);
        orderTracker = new OrderTracker(this.frame, studyStore);

        priorManager = null;
        availabilityManager = null;

        priorManagerListener = createPriorManagerListener();
        candidatePatientListener = createCandidatePatientListener();
        this.frame.addLayoutJobListener(createPostLoadListener());
        this.frame.addLayoutJobListener(createLayoutListener());
    }

    private LayoutJobListener createLayoutListener()
    {
        return new LayoutJobListener()
        {
            @Override
            public void beforeStudyAdded(int pageIndex, StudyTimelineEntry entry)
            {
                // nothing
            }

            // After each study joins the layout, the prior manager receives a fresh exists-on-PACS
            // list.
            @Override
            public void afterStudyAdded(int pageIndex, StudyTimelineEntry entry)
            {
                updateExistsOnPacs();
            }
        };
    }

    private LayoutJobListener createPostLoadListener()
    {
        return new LayoutJobListener()
        {
            @Override
            public void beforeStudyAdded(int pageIndex, StudyTimelineEntry entry)
            {
                // nothing
            }

            // Performs the same refresh as the layout listener and is registered on the frame
            // separately.
            @Override
            public void afterStudyAdded(int pageIndex, StudyTimelineEntry entry)
            {
                updateExistsOnPacs();
            }
        };
    }

    /**
     * Does nothing until a prior manager is attached; every study on the frame's timeline becomes
     * a StudyOrder counting the images of its laid-out series, and the whole list goes out in one
     * call.
     */
    public void updateExistsOnPacs()
    {
        RelevantPriorManager priorManager = this.getRelevantPriorManager();
        if(priorManager == null)
        {
            return;
        }
        Multimap<Study, LoadedSeries> layoutSeries =
            this.frame.getSeriesTracker().getSeriesByStudy();
        priorManager.setExistsOnPacs(this.frame.getStudyModel().getTimeline()
            .getStudies().stream()
            .map((Study study) -> this.makeStudyOrder(study, Optional.ofNullable(layoutSeries.get(study))))
            .collect(Collectors.toList()));
    }

    private StudyOrder makeStudyOrder(Study study, Optional<Collection<LoadedSeries>> series)
    {
        StudyTimelineEntry studyTimelineEntry = new StudyTimelineEntry(study);
        // A study with no laid-out series counts 0 images; e.g. laid-out series of 120 and 30
        // images give 150.
        int numImages = series.isEmpty() ? 0 : series.get().stream().mapToInt(LoadedSeries::getImageCount).sum();
        return new StudyOrder(studyTimelineEntry,
            study.getPatient().getName(),
            study.getPatient().getBirthDate(),
            study.getPatient().getSex(),
            study.getStudyDate(),
            study.getStudyDescription(),
            LogicalModality.fromModalities(study.getModalities()),
            numImages);
    }

    /**
     * Path for a frame without studies: the primary timeline entry of the list picks the workflow
     * item, and if the user declines closing nothing is laid out; series are placed under the new
     * order id before their studies are queued.
     */
    @Deprecated
    private void loadAndLayout(List<LoadedSeries> seriesList, final boolean hasSameStudies, final LoadContext context)
    {
        final boolean loaded = this.loadStudiesForLayout(LoadUtilities.getPrimaryTimelineEntry(seriesList), seriesList, context, hasSameStudies);
        if(!loaded)
        {
            return;
        }

        this.getLayoutManager().layoutSeries(seriesList, this.getOrderId());
        this.layoutStudies(seriesList);
    }

    /**
     * Tests whether the current load is the same as loadContext.
     * Throws an IllegalStateException if they do not match.
     */
    public void checkLoadContext(LoadContext expectedContext)
    {
        // Identity comparison, so an equal but distinct context object still fails.
        if(expectedContext != this.loadContext)
        {
            throw new IllegalStateException("Tried to layout with a different LoadContext."); //$NON-NLS-1$
        }
    }

    public LoadContext getLoadContext()
    {
        return this.loadContext;
    }

    public RelevantPriorManager getRelevantPriorManager()
    {
        return this.priorManager;
    }

    /**
     * Removing each listener before adding it keeps a single registration when the same order is
     * bound again, e.g. through replaceLoadContext with an unchanged workflow item.
     */
    private void attachPriorManager(OrderId id)
    {
        this.priorManager = this.frame.getWorklistIntegration().getRelevantPriorManagers().getRelevantPriorManager(id);
        this.getRelevantPriorManager().removeListener(this.priorManagerListener);
        this.getRelevantPriorManager().addListener(this.priorManagerListener);
        this.getRelevantPriorManager()
            .getCandidatePatientIdManager()
            .removeListener(this.candidatePatientListener);
        this.getRelevantPriorManager()
            .getCandidatePatientIdManager()
            .addListener(this.candidatePatientListener);
    }

    private void attachAvailabilityManager(UniversalWorkflowItemId workflowItemId)
    {
        // Checked to run on the event dispatch thread.
        EventQueueUtilities.ensureEventDispatcherThread();
        this.availabilityManager =
            this.frame.getWorklistIntegration()
                .getImageAvailabilityManagers()
                .getImageAvailabilityStatusManager(
                    workflowItemId);
    }

    public ImageAvailabilityStatusManager getImageAvailabilityStatusManager()
    {
        return this.availabilityManager;
    }

    private RelevantPriorManagerListener createPriorManagerListener()
    {
        return new RelevantPriorManagerListener()
        {
            @Override
            public void relevantPriorsChanged(ImmutableMap<OpaqueStudyId, Boolean> relevanceForStudies)
            {
                // Only logs the new relevance map; the manager's own state is not changed.
                ViewerLog.info("RelevantPriorManager for order " + LoadLifetimeManager.this.getOrderId() + " changed relevantPriors to: "
                    + relevanceForStudies.toString());
            }
        };
    }

    private CandidatePatientRelevancyListener createCandidatePatientListener()
    {
        return new CandidatePatientRelevancyListener()
        {
            @Override
            public void relevantCandidatePatientChanged(OpaqueStudyId candidateStudyId, UniversalWorkflowItemId candidateId)
            {
                // Only logs a warning; a null study id is printed as null.
                DebugManager.getDefault().printWarning(
                    "Order " + LoadLifetimeManager.this.getOrderId() + " has candidate patient id: " + candidateId + " on study: " + ((candidateStudyId != null) ? candidateStudyId.getStudyInstanceUidString() : null));
            }
        };
    }

    /**
     * Swaps the context of a frame already bound to a real item: the same context or an unbound
     * frame is rejected, the old context is closed, and rebinding reattaches the managers and
     * fires the association and LOADED events again.
     */
    public void replaceLoadContext(LoadContext newLoadContext)
    {
        if(newLoadContext == this.loadContext)
        {
            throw new IllegalStateException(
                "Can't associate this new load because it's the same as the current load."); //$NON-NLS-1$
        }

        if(!LoadUtilities.isAssociated(this.getWorkflowItemId()))
        {
            throw new IllegalStateException("Can't replace a load context if the frame" //$NON-NLS-1$
                + "is not associated.");
        }

        if(this.loadContext != null)
        {
            this.loadContext.close();
        }

        this.bindLoad(this.getWorkflowItemId(), newLoadContext);
    }

    @Deprecated
    private boolean loadStudiesForLayout(StudyTimelineEntry studyEntry, List<LoadedSeries> seriesList,
        LoadContext loadContext, boolean hasSameStudies)
    {
        // The workflow item is built from the entry's accession number, patient id and study
        // instance UID.
        UniversalWorkflowItemId workflowItemId = new UniversalWorkflowItemId(studyEntry.getAccessionNumber(),
            studyEntry.getPatientId(),
            studyEntry.getStudyInstanceUid());

        return this.loadStudies(workflowItemId, seriesList, loadContext, hasSameStudies);
    }

    private boolean loadStudies(UniversalWorkflowItemId id, List<LoadedSeries> seriesList,
        LoadContext loadContext, boolean hasSameStudies)
    {
        // Returns false, with the old load still bound, when the user refuses to close it;
        // otherwise the frame is reset and the new item bound.
        EventQueueUtilities.ensureEventDispatcherThread();
        if(!this.confirmAndLoad(seriesList, hasSameStudies))
        {
            return false;
        }

        this.bindLoad(id, loadContext);
        return true;
    }

    /**
     * Tons of metadata gets updated and attached to this frame, but no studies or series are loaded.
     */
    public boolean associateLoad(UniversalWorkflowItemId id, LoadContext loadContext)
    {
        // The empty series list still goes through the close confirmation and reset, so the frame
        // ends bound with no timeline entries.
        return this.loadStudies(id, Collections.<LoadedSeries>emptyList(), loadContext, true);
    }

    /**
     * Does *not* load studies or layout series.
     */
    private void bindLoad(UniversalWorkflowItemId id, LoadContext context)
    {
        // The item is set first because getOrderId reads it when the prior manager is attached.
        this.setWorkflowItemId(id);
        this.attachPriorManager(this.getOrderId());
        this.attachAvailabilityManager(id);

        this.loadContext = context;
        // The association event fires after the context field is set, so handlers calling
        // getLoadContext see the new one.
        LoadAssociationEvent.fire(this.frame, context);
        // Session listeners of work items (RIS file-drop integrations) hear that this frame loaded it.
        if(LoadUtilities.isAssociated(id))
        {
            this.frame.getSession().fireEvent(new WorkItemEvent(this.frame, id, WorkItemEvent.LOADED));
        }
    }

    private void setWorkflowItemId(UniversalWorkflowItemId workflowItemId)
    {
        this.workflowItemId = workflowItemId;
    }

    public String getPatientName()
    {
        // An empty string, never null, while no context is bound; refreshPatientNameFromLayout
        // treats a blank name as missing.
        return this.getLoadContext() == null ? "" : this.getLoadContext().getPatientName(); //$NON-NLS-1$
    }

    /**
     * The patient of the frame's layout study, or null while nothing is laid out.
     */
    public Study.PatientInfo getPatientContext()
    {
        Study layoutStudy = this.getLayoutManager().getLayoutStudy();
        return layoutStudy == null ? null : layoutStudy.getPatient();
    }

    private void clearNames()
    {
        this.excludedNames.clear();
        this.seriesNames.clear();
    }

    public void clearSeriesNames()
    {
        this.seriesNames.clear();
    }

    public void addSeriesName(String name)
    {
        this.seriesNames.add(name);
    }

    public void removeSeriesName(String name)
    {
        this.seriesNames.remove(name);
    }

    public void addExcludedName(String name)
    {
        this.excludedNames.add(name);
    }

    public void removeExcludedName(String name)
    {
        this.excludedNames.remove(name);
    }

    public Set<String> getSeriesNames()
    {
        return CollectionUtilities.finalSet(this.seriesNames);
    }

    public Set<String> getExcludedNames()
    {
        return CollectionUtilities.finalSet(this.excludedNames);
    }

    public List<ClosingMetadata> getClosingMetadata(boolean isClosingFrame,
        ClosingIntention closingIntention)
    {
        return LoadUtilities.getClosingMetadata(this.frame, Collections.emptyList(), isClosingFrame,
            closingIntention);
    }

    public EventListener getFrameEventListener()
    {
        return this.frameEventListener;
    }

    public EventListener getDataListener()
    {
        return this.dataListener;
    }

    public void loadSeries(List<LoadedSeries> seriesList, LoadContext context)
    {
        this.frame.bringToFrontIfAllowed();

        // The frame's study model decides the path: with no studies yet, the confirm, reset, bind
        // and layout path runs; otherwise the series join the current order without a reset.
        boolean hasSameStudies = this.frame.getStudyModel().hasStudies();
        if(!hasSameStudies)
        {
            this.loadAndLayout(seriesList, true, context);
            return;
        }

        this.updateExistsOnPacs();
        // In the add path the series' studies are marked relevant, then sorted by
        // SeriesComparator, which follows the session's requesting-procedure sorting setting,
        // before being laid out.
        this.setRelevantPriors(seriesList);
        Collections.sort(seriesList, new SeriesComparator(() -> this.frame.getSession().isRequestingProcedureSortingActive()));
        this.getLayoutManager().addSeries(seriesList);
        this.layoutStudies(seriesList);
    }

    private void setRelevantPriors(List<LoadedSeries> seriesList)
    {
        RelevantPriorManager priorManager = this.getRelevantPriorManager();
        Map<OpaqueStudyId, Boolean> relevances = new HashMap<>();
        // Duplicates collapse into one map entry; e.g. three series from two studies give a
        // two-entry map sent in one call.
        for(LoadedSeries entry : seriesList)
        {
            relevances.put(entry.getStudyId(), true);
        }
        priorManager.setRelevant(relevances);
    }

    private void refreshFramePatient()
    {
        this.frame.refreshPatient();
    }

    private boolean confirmAndLoad(List<LoadedSeries> seriesList, boolean hasSameStudies)
    {
        // If the user cancels closing, nothing is reset and false is returned.
        if(!this.frame.confirmClosing(seriesList, hasSameStudies, ClosingIntention.STANDARD_CLOSING_INTENTION))
        {
            return false;
        }

        // The boolean true is passed as the FrameResetEvent's later flag. resetLoad passes false.
        this.resetState(seriesList, true);
        return true;
    }

    public void resetLoad()
    {
        // Resets with no new timeline entries and the later flag false, without any closing
        // confirmation.
        this.resetState(Collections.<LoadedSeries>emptyList(), false);
    }

    /**
     * Resets our ViewingFrame.
     */
    private void resetState(final List<LoadedSeries> newSeriesList, boolean later)
    {
        // Names, order tracker and study store are cleared before any event fires.
        this.clearNames();
        this.orderTracker.reset();
        this.studyStore.clear();

        // Manager cleanup runs only while a real item is bound: the prior-manager listener is
        // detached and both per-order managers are removed from the worklist integration before
        // the CLOSED work-item event fires.
        if(LoadUtilities.isAssociated(this.getWorkflowItemId()))
        {
            DebugManager.getDefault().printTrace("====[ Closing Order: " + //$NON-NLS-1$
                this.getWorkflowItemId() + " for ViewingFrame type: " + //$NON-NLS-1$
                this.frame.getFrameType() + "  ViewingFrame ObjectId: " + //$NON-NLS-1$
                this.frame.hashCode() + " ]====");//$NON-NLS-1$

            if(this.getRelevantPriorManager() != null)
            {
                this.getRelevantPriorManager().removeListener(this.priorManagerListener);
            }
            this.frame.getWorklistIntegration().getRelevantPriorManagers().removeRelevantPriorManager(this.getOrderId());
            this.priorManager = null;

            this.frame.getWorklistIntegration().getImageAvailabilityManagers().removeImageAvailabilityStatusManager(
                this.getWorkflowItemId());
            this.availabilityManager = null;
            this.frame.getSession().fireEvent(new WorkItemEvent(this.frame, this.getWorkflowItemId(), WorkItemEvent.CLOSED));
        }

        // This fires while the old context and workflow item are still set, so listeners reacting
        // to the reset can still read them. The session hands it on to its own listeners.
        FrameResetEvent resetEvent = new FrameResetEvent(this.frame, later, this.getWorkflowItemId());
        this.frame.fireEvent(resetEvent);
        this.frame.getSession().fireEvent(resetEvent);

        // Entries are computed from the new series here and installed as the last step, after the
        // layout is cleared.
        final List<StudyTimelineEntry> studies = LoadUtilities.getTimelineEntries(newSeriesList);

        if(this.loadContext != null)
        {
            // Nulled right after closing, so the context is closed only once.
            this.loadContext.close();
            this.loadContext = null;
        }

        // The layout's order closes while the frame still carries it, so its listeners can name it.
        this.getLayoutManager().reset();
        this.setWorkflowItemId(LoadUtilities.NO_WORKFLOW_ITEM);
        this.frame.clearLayout();

        // The session's window broker is reset only when no other VIEWER frame is bound to a
        // workflow item.
        if(this.hasNoOtherViewers())
        {
            this.frame.getSession().getWindowBroker().reset();
        }

        this.frame.getStudyModel().setTimelineEntries(studies);

        LoadTrace.log("RESET LAYOUT MANAGER"); //$NON-NLS-1$
    }

    private boolean hasNoOtherViewers()
    {
        // E.g. with two viewer frames both bound, resetting one leaves the broker alone; bound
        // frames of another type, and this frame itself, do not count.
        for(ViewingFrame otherFrame : this.frame.getSession().getMainframes())
        {
            if(otherFrame.getFrameType().equals(FrameType.VIEWER))
            {
                boolean bindedToWorklist = LoadUtilities.isAssociated(otherFrame.getLoadLifetimeManager().getWorkflowItemId());
                if(bindedToWorklist)
                {
                    boolean frameIsNotAnalyzed = otherFrame != this.frame;
                    if(frameIsNotAnalyzed)
                    {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void layoutStudies(List<LoadedSeries> seriesList)
    {
        // An empty list does nothing; otherwise the frame's patient is refreshed before the
        // series, grouped by study, go to the layout queue.
        if(seriesList.isEmpty())
        {
            return;
        }
        this.refreshFramePatient();
        this.frame.getLayoutQueue().submit(LoadUtilities.groupByStudy(seriesList));
    }

    private EventListener createFrameListener()
    {
        return new EventListener()
        {
            @Override
            public boolean isListenerFor(EventObject event)
            {
                // Matches only FrameResetEvent, on which the frame's patient is refreshed.
                return event instanceof FrameResetEvent;
            }

            @Override
            public void eventReceived(EventObject event)
            {
                LoadLifetimeManager.this.refreshFramePatient();
            }
        };
    }

    private EventListener createDataListener()
    {
        return new EventListener()
        {
            @Override
            public boolean isListenerFor(EventObject event)
            {
                // Matches only NewDataEvent, on which the exists-on-PACS list is recomputed.
                return event instanceof NewDataEvent;
            }

            @Override
            public void eventReceived(final EventObject event)
            {
                LoadLifetimeManager.this.updateExistsOnPacs();
            }
        };
    }

    public LoadListener getLoadListener()
    {
        return this.loadListener;
    }

    private LoadListener createLoadListener()
    {
        return new LoadLifetimeListener(this);
    }

    private static void logHeader(LoadedSeries series)
    {
        // PR series get the PR loader label in the trace prefix.
        boolean isPR = (series.getModality() == Modality.PR);

        LogDebugInfo loadInfo = new LogDebugInfo(series.getSeriesName(),
            series.getSeriesInfo().getAccessionNumber(),
            String.valueOf(series.getSeriesNumber()),
            (isPR ? "PR Series Loader" : "Series Loader"));

        DebugManager.getDefault().printTrace(
            loadInfo.getPrefix() + " Header information received.");
    }

    public void refreshPatientNameFromLayout()
    {
        //If we already have a name, there's no reason to try and refresh it. It should already be up-to-date
        if(!StringCheck.isStringBlank(this.getPatientName()))
        {
            return;
        }

        Study layoutStudy = this.getLayoutManager().getLayoutStudy();
        if(layoutStudy != null)
        {
            if(layoutStudy.getPatient() != null)
            {
                String name = layoutStudy.getPatient().getName();
                DebugManager.getDefault().printDebug("LoadLifetimeManager: refreshing PatientName from layoutstudy, PatientName: " + name);
                this.loadContext.setPatientName(name);
            }
            else
            {
                DebugManager.getDefault()
                    .printWarning(
                        "Could not find Patient in layout Study. "
                            + "Unable to load patient name in current LoadContext.");
            }
        }
        else
        {
            DebugManager.getDefault()
                .printWarning(
                    "Could not find layout Study in LayoutManager. "
                        + "Unable to load patient name in current LoadContext.");
        }
    }

    private OrderId getOrderId()
    {
        // Derived from the current workflow item on each call, so it changes as soon as
        // setWorkflowItemId runs.
        return LoadUtilities.toOrderId(this.getWorkflowItemId());
    }

    public UniversalWorkflowItemId getWorkflowItemId()
    {
        return this.workflowItemId;
    }

    /**
     * Names the case loaded in the frame by its workflow item, for logs; "none" when nothing is
     * bound.
     */
    public String getCaseName()
    {
        return this.workflowItemId == null ? "none" : this.workflowItemId.toString();
    }

    /**
     * Loads all of the unopened series on the frame.
     *
     * @param seriesToCheck the series to check
     */
    public void loadUnopenedSeries(List<LoadedSeries> seriesToCheck)
    {
        List<LoadedSeries> seriesNeededToOpen = new ArrayList<>();

        for(LoadedSeries series : seriesToCheck)
        {
            // Series already marked opened, including those whose open failed, are skipped;
            // nothing is opened when every series is marked.
            if(!series.isOpened())
            {
                seriesNeededToOpen.add(series);
            }
        }

        if(seriesNeededToOpen.isEmpty())
        {
            return;
        }

        SeriesOpener.open(this.frame, seriesNeededToOpen);
    }

    final LayoutManager getLayoutManager()
    {
        return this.frame.getLayoutManager();
    }

    public OrderTracker getOrderTracker()
    {
        return this.orderTracker;
    }

    /** Keeps the details of a study that a search found offline. */
    public void addOfflineStudyInfo(OfflineStudyInfo studyInfo)
    {
        this.offlineStudyInfos.add(studyInfo);
    }

    public OfflineStudyInfos getOfflineStudyInfos()
    {
        return this.offlineStudyInfos;
    }

    public StudyStore getStudyStore()
    {
        return this.studyStore;
    }

    public StudyCollection getStudyCollection()
    {
        return this.studyStore.getStudyCollection();
    }

    public void addStudy(StudyRecord kstudy)
    {
        this.studyStore.addStudy(kstudy);
        // The order built here leaves birth date and sex null and counts 0 images; it is sent only
        // when a prior manager is attached.
        ArrayList<StudyOrder> l = Lists.newArrayList(
            new StudyOrder(kstudy.getTimelineEntry(), kstudy.getPatientName(), null, null, kstudy.getStudyDate(),
                kstudy.getStudyDescription(), LogicalModality.fromModalities(kstudy.getModalities()), 0));
        RelevantPriorManager priorManager = this.getRelevantPriorManager();
        if(priorManager != null)
        {
            priorManager.setExistsOnPacs(l);
        }
    }

    public boolean isOrderLoaded(OrderId candidate)
    {
        UniversalWorkflowItemId currentLoad = this.getWorkflowItemId();
        // False while unbound; otherwise true when the candidate is among the order ids extracted
        // from the bound item.
        if(!LoadUtilities.isAssociated(currentLoad))
        {
            return false;
        }
        return OrderIdUtilities.extractOrderIds(currentLoad).contains(candidate);
    }

    public boolean isOrderRelevant(OrderId order)
    {
        return this.isOrderLoaded(order) || this.providesAdditionalImages(order);
    }

    public boolean providesAdditionalImages(OrderId order)
    {
        // False while unbound; otherwise true when any of the frame's additional-image providers
        // claims the order, given all accession numbers of the bound item.
        if(!LoadUtilities.isAssociated(this.getWorkflowItemId()))
        {
            return false;
        }
        ImmutableSet<String> allAccessions = UniversalWorkflowItemIdUtils.extractAllAccessionNumbers(this.workflowItemId);

        return this.frame.getAdditionalImageProviders().stream().anyMatch(p -> p.providesAdditionalImages(order, allAccessions));
    }
}
