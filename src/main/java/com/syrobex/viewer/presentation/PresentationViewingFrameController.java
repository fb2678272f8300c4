/*
 * Drives presentation states for one viewing frame: it applies them to the frame's view panes,
 * takes them off and saves them, and keeps the per-frame state that ties these steps together.
 * Applying starts from the session's registered presentations that match an identity. Matches not
 * yet loaded are fetched in the background and re-enter the apply path once loaded, while loaded
 * ones replace whatever is on the targeted panes. The presentations map, sliceDisplays,
 * appliedItems and retrievalTasks are shared by the apply, unapply, save and reset paths, and
 * reset empties all four. Frame events drive caching, clearing, auto-save and the completion
 * callback.
 */
package com.syrobex.viewer.presentation;

import static com.syrobex.viewer.presentation.PresentationLogging.log;

import DataStructures.Pair;

import GuiUtilities.Event.EventListener;

import MelvaVo.ErrorNotifier;
import MelvaVo.ExtensionFrameFactory;
import MelvaVo.LogUploader;
import MelvaVo.PacsAuthenticationRequest;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import Viewer.Event.ClearMarkupEvent;
import Viewer.Event.DisplayChangedEvent;
import Viewer.Event.LayoutCompletionEvent;
import Viewer.Event.PresentationAppliedEvent;
import Viewer.Event.PresentationUnappliedEvent;
import Viewer.Event.SeriesDisplayEvent;
import Viewer.Event.FrameResetEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.LinkedOrders;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowAssociations;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageFlags.FlagType;
import Viewer.Imaging.MeasurementTools.MarkupTool;
import Viewer.Imaging.SliceDisplay.MarkupState;
import Viewer.Imaging.SliceDisplay.SliceDisplayState;
import Viewer.Imaging.SliceDisplay.RenderableOverlay.PresentationOverlay;
import Viewer.KeyImage.DicomUploadClient;
import Viewer.Layout.LayoutManager;
import Viewer.Load.ReportLoader;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.SeriesIdentifier;
import Viewer.Util.ValueProvider;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.archimed.dicom.DicomException;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.dicomtools.DicomObjectSupplierListProducerFactory;
import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints;
import com.syrobex.lib.rendering.dicompr.DisplayParametersConstraints.DisplayParametersConstraintsBuilder;
import com.syrobex.tools.lib.concurrent.AbstractCallListener;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.viewer.metrics.MetricEvent;
import com.syrobex.viewer.presentation.PresentationItems.PresentationItem;
import com.syrobex.worklist.integration.OrderId;

import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Bound to one frame at construction; panes, session and events are all reached through that
 * frame.
 */
public class PresentationViewingFrameController {
	/**
	 * Shown to the user when applying or loading a presentation fails; it is package-visible,
	 * unlike the other two messages.
	 */
	static final String applyErrorMessage = PresentationMessages.getString("PresentationViewingFrameController.ApplyimgPresentationError.Message");
	private static final String unapplyErrorMessage = PresentationMessages.getString("PresentationViewingFrameController.UnapplyingPresentationError.Message");
	private static final String saveErrorMessage = PresentationMessages.getString("PresentationViewingFrameController.SavingPresentationError.Message");

	final ViewingFrame frame;
	/**
	 * Listeners are kept in fields so the closing hook can remove the same instance it added; of
	 * the five, only clearMarkupListener is removed there.
	 */
	private final EventListener layoutListener;
	private final EventListener resetListener;
	private final EventListener displayListener;
	private final EventListener seriesListener;
	private final EventListener clearMarkupListener;

	/**
	 * Active presentation per study instance UID, at most one per study. It is filled when a
	 * presentation is put on the whole frame or added by a save, emptied per study on unapply and
	 * emptied wholly on reset.
	 */
	private final Map<String, StudyPresentation> presentations = new HashMap<>();
	/**
	 * Copies of each series' slice display state, keyed by series; they are handed to the save
	 * together with the active presentations.
	 */
	private final Map<SeriesIdentifier, SliceDisplayState> sliceDisplays = new HashMap<>();
	/**
	 * For each pane that carries a presentation, the items that were applied to it. A key here is
	 * what isApplied reports and what unapplyFrom needs before it resets the pane.
	 */
	private final Map<ViewPane, ImmutableSet<PresentationItem>> appliedItems = new HashMap<>();
	/**
	 * Pending retrievals per study instance UID. A finished or failed retrieval removes its entry,
	 * a newer retrieval for the same study replaces it, and reset clears them all.
	 */
	final Map<String, TaskController<?>> retrievalTasks = new HashMap<>();
	/**
	 * Run when a layout completes, and also queued on the Swing event thread in each upload
	 * listener's finally step.
	 */
	final Runnable onComplete;

	private final PresentationExtenders store;
	private final PresentationApplierCache cache;

	/**
	 * Off unless setAutoApply turns it on; only applyToStudy reads it.
	 */
	private boolean autoApply = false;

	/**
	 * Listeners are built before any registration, so every addListener call gets a non-null
	 * listener; the search handler gets this controller to call back into.
	 */
	PresentationViewingFrameController(ViewingFrame frame, Runnable onComplete) {
		this.frame = frame;
		this.onComplete = onComplete;
		store = new PresentationExtenders();
		cache = new PresentationApplierCache();

		layoutListener = createLayoutListener();
		resetListener = createResetListener();
		displayListener = createDisplayListener();
		seriesListener = createSeriesListener();
		clearMarkupListener = createClearMarkupListener();

		this.frame.addDicomSearchHandler(new PresentationSearchHandler(this));
		this.frame.addListener(LayoutCompletionEvent.class, layoutListener);
		this.frame.addListener(FrameResetEvent.class, resetListener);
		this.frame.addListener(DisplayChangedEvent.class, displayListener);
		this.frame.addListener(SeriesDisplayEvent.class, seriesListener);
		this.frame.addListener(ClearMarkupEvent.class, clearMarkupListener);
		// On frame close, only the clear-markup listener is taken off the closing frame.
		this.frame.addFrameListener(closingFrame -> {
			closingFrame.removeListener(ClearMarkupEvent.class, clearMarkupListener);
		});
	}

	/**
	 * True while the pane has an entry in appliedItems. The entry is set by applying or saving,
	 * and dropped on unapply, on a markup clear or on reset.
	 */
	public boolean isApplied(ViewPane pane) {
		return appliedItems.containsKey(pane);
	}

	ViewerSession getSession() {
		return frame.getSession();
	}

	UniversalWorkflowItemId getWorkflowItemId() {
		return frame.getLoadLifetimeManager().getWorkflowItemId();
	}

	@VisibleForTesting
	void setAutoApply(boolean autoApply) {
		this.autoApply = autoApply;
	}

	/**
	 * Registers the loaded presentations first, because applyFirstPresentation reads them back
	 * from the session state.
	 */
	void applyToStudy(String studyInstanceUid, List<StudyPresentation> loaded) {
		savePresentations(studyInstanceUid, loaded);
		if (autoApply) {
			applyFirstPresentation(studyInstanceUid);
		}
	}

	/**
	 * Stores the list in the session's feature state under the study, tagged with this controller
	 * so that unregisterPresentations can drop them by controller.
	 */
	private void savePresentations(String studyInstanceUid, List<StudyPresentation> loaded) {
		PresentationSessionState preferences = getPreferences();
		preferences.addIdentities(studyInstanceUid, loaded, this);
	}

	/**
	 * Only the study's first registered presentation is used. It is applied to all panes without
	 * forcing, so per-pane layout limits still hold.
	 */
	private void applyFirstPresentation(String studyInstanceUid) {
		List<StudyPresentation> presentations = getPresentationsFor(studyInstanceUid);
		if (!presentations.isEmpty()) {
			PresentationIdentity identity = PresentationIdentity.fromReference(presentations.get(0));
			applyItems(identity, Optional.<ViewPane>absent(), false);
		}
	}

	/**
	 * Appends the presentation to the study's registered list, writes the list back to the session
	 * state and makes it the study's active presentation, replacing any earlier one.
	 */
	@VisibleForTesting
	public void addPresentation(StudyPresentation presentation) {
		String studyInstanceUid = presentation.getStudyInstanceUid();
		List<StudyPresentation> presentations = getPresentationsFor(studyInstanceUid);
		presentations.add(presentation);
		savePresentations(studyInstanceUid, presentations);
		putPresentation(presentation);
	}

	List<StudyPresentation> getPresentationsFor(String studyInstanceUid) {
		return getPreferences().getIdentities(studyInstanceUid);
	}

	public PresentationExtenders getStore() {
		return store;
	}

	public PresentationApplierCache getCache() {
		return cache;
	}

	/**
	 * Drops from the session state all presentations registered under this controller.
	 */
	final void unregisterPresentations() {
		getPreferences().removeIdentities(this);
	}

	/**
	 * Returns null when no presentation is active for the study.
	 */
	StudyPresentation getPresentation(String studyInstanceUid) {
		return presentations.get(studyInstanceUid);
	}

	private void putPresentation(StudyPresentation presentation) {
		presentations.put(presentation.getStudyInstanceUid(), presentation);
	}

	private void removePresentation(StudyPresentation presentation) {
		presentations.remove(presentation.getStudyInstanceUid());
	}

	private void clearPresentations() {
		presentations.clear();
	}

	private Map<String, StudyPresentation> getPresentationMap() {
		return presentations;
	}

	/**
	 * Entries for a study that is already present are overwritten by the incoming ones.
	 */
	private void putAllPresentations(Map<String, StudyPresentation> presentations) {
		this.presentations.putAll(presentations);
	}

	/**
	 * Yields an empty list when the study has no active presentation; otherwise it keeps only
	 * those of the dataset's markup tools that are MarkupTool instances.
	 */
	public ImmutableList<MarkupTool> getMeasurements(String studyInstanceUid, ImageDataset dataset) {
		StudyPresentation presentation = getPresentation(studyInstanceUid);
		if (presentation == null) {
			return ImmutableList.of();
		}
		return ImmutableList.copyOf(Iterables.filter(presentation.getMarkupTools(dataset), MarkupTool.class));
	}

	/**
	 * Returns the cached copy, or null if the series was never cached or the cache has since been
	 * cleared.
	 */
	public SliceDisplayState getSliceDisplay(SeriesIdentifier series) {
		return sliceDisplays.get(series);
	}

	/**
	 * Every series display force-caches a fresh copy of that series' state, replacing any earlier
	 * copy.
	 */
	private EventListener createSeriesListener() {
		return new EventListener() {

			@Override
			public void eventReceived(EventObject event) {
				SeriesDisplayEvent sliceEvent = (SeriesDisplayEvent) event;
				LoadedSeries series = sliceEvent.getSeries();
				cacheSliceDisplay(series.getSliceDisplayState(), true);
			}
		};
	}

	private EventListener createClearMarkupListener() {
		return new EventListener() {

			@Override
			public void eventReceived(EventObject event) {
				removeAllMarkupTools();
			}

			// Removes every tool from every pane, then clears appliedItems. Afterwards no pane
			// counts as applied, so a later unapply leaves the panes untouched and restores
			// nothing.
			private void removeAllMarkupTools() {
				for (ViewPane viewPane : frame.getViewingArea().getViewPanes()) {
					List<MarkupTool> markupTools = viewPane.getSliceDisplayState().getToolManager().getTools();
					for (MarkupTool markupTool : markupTools) {
						viewPane.getSliceDisplayState().getToolManager().removeTool(markupTool);
					}
					viewPane.updateMarkupTools();
					viewPane.repaint();
				}
				clearAppliedItems();
			}
		};
	}

	/**
	 * Only an extension window with no active presentations yet inherits the map held by the
	 * controller of the factory's viewing frame; for that window type the frame factory is cast to
	 * ExtensionFrameFactory.
	 */
	final void restoreFromFrame() {
		if (frame.getFrameType() == FrameType.EXTENSION_WINDOW && presentations.isEmpty()) {
			ExtensionFrameFactory extensionFrameFactory = (ExtensionFrameFactory) frame.getFrameFactory();
			PresentationViewingFrameController controller = PresentationFrameExtender.getController(extensionFrameFactory.getViewingFrame());
			putAllPresentations(controller.getPresentationMap());
		}
	}

	/**
	 * Stores a copy, so later changes to the live state do not alter the cached one. With force,
	 * the copy replaces any earlier one; without force, only a series with no entry is cached. For
	 * example, two plain display changes on one series keep the first state.
	 */
	private void cacheSliceDisplay(SliceDisplayState sliceDisplay, boolean force) {
		SeriesIdentifier series = sliceDisplay.getImageSource().getSeriesIdentifier();
		if (force || !sliceDisplays.containsKey(series)) {
			sliceDisplays.put(series, sliceDisplay.copy());
		}
	}

	private void clearSliceDisplays() {
		sliceDisplays.clear();
	}

	private void clearAppliedItems() {
		appliedItems.clear();
	}

	/**
	 * Always asks for the applied event to be fired.
	 */
	void applyItems(PresentationIdentity identity, Optional<ViewPane> viewPane, final boolean forceApply) {
		applyPresentation(identity, viewPane, forceApply, true);
	}

	/**
	 * Loaded matches are applied at once. Each unloaded match is fetched, and its success callback
	 * calls back here with shouldAddPresentations false. For example, with match A loaded and
	 * match B not, A is applied now and B once its retrieval succeeds.
	 */
	@VisibleForTesting
	public void applyPresentation(PresentationIdentity identity, final Optional<ViewPane> viewPane,
			final boolean forceApply, boolean shouldAddPresentations) {
		List<StudyPresentation> identical = getMatchingPresentations(identity);
		ImmutableList.Builder<StudyPresentation> loaded = ImmutableList.builder();
		for (final StudyPresentation presentation : identical) {
			if (presentation.isPresentationLoaded()) {
				loaded.add(presentation);
			} else {
				retrievePresentation(presentation, viewPane, forceApply);
			}
		}
		applyToSeries(loaded.build(), viewPane, forceApply, shouldAddPresentations);
	}

	/**
	 * Does nothing without a viewing area or when nothing is loaded yet. Every loaded series is
	 * opened for the whole step and closed in finally, even if applying throws. Old presentations
	 * are taken off before the new ones go on.
	 */
	private void applyToSeries(ImmutableList<StudyPresentation> matching, Optional<ViewPane> viewPane, boolean forceApply,
			boolean shouldAddPresentations) {
		if (frame.getViewingArea() == null) {
			return;
		}
		if (matching.isEmpty()) {
			// presentation not loaded yet
			return;
		}
		List<LoadedSeries> targets = frame.getImageDataManager().getSeries();
		showAll(targets);
		try {
			applyKeysToSelection(keysOf(matching), viewPane);
			applyMatching(getTargetSeries(viewPane), indexByKey(matching), viewPane, forceApply, shouldAddPresentations);
		} finally {
			closeAll(targets);
		}
	}

	/**
	 * Study UIDs of the matches; duplicates collapse into one.
	 */
	private static ImmutableSet<String> keysOf(ImmutableList<StudyPresentation> matching) {
		ImmutableSet.Builder<String> builder = ImmutableSet.builder();
		for (StudyPresentation presentation : matching) {
			builder.add(presentation.getStudyInstanceUid());
		}
		return builder.build();
	}

	/**
	 * With a pane, whatever is on that pane is taken off regardless of the keys, and an unapplied
	 * event names the pane's study. Without a pane, the active presentations for the keys are
	 * taken off every pane.
	 */
	private void applyKeysToSelection(ImmutableSet<String> keys, Optional<ViewPane> viewPane) {
		if (viewPane.isPresent()) {
			unapplyFrom(viewPane.get());
			viewPane.get().repaint();
			cacheSliceDisplay(viewPane.get().getSliceDisplayState(), true);
			frame.fireEvent(new PresentationUnappliedEvent(frame, getStudyUid(viewPane.get()), viewPane.get()));
			return;
		}
		applyKeysToViews(ImmutableList.copyOf(frame.getViewingArea().getViewPanes()), keys);
	}

	/**
	 * Keys with no active presentation are skipped, so only active presentations are unapplied and
	 * dropped.
	 */
	private void applyKeysToViews(ImmutableList<ViewPane> viewPanes, ImmutableSet<String> keys) {
		ImmutableList.Builder<StudyPresentation> builder = ImmutableList.builder();
		for (String key : keys) {
			StudyPresentation presentation = getPresentation(key);
			if (presentation != null) {
				builder.add(presentation);
			}
		}
		ImmutableList<StudyPresentation> presentations = builder.build();
		unapplyPresentations(viewPanes, presentations);
	}

	/**
	 * Only the given pane, or else every pane of the viewing area.
	 */
	private ImmutableList<ViewPane> getTargetSeries(Optional<ViewPane> viewPane) {
		if (viewPane.isPresent()) {
			return ImmutableList.of(viewPane.get());
		}
		return ImmutableList.copyOf(frame.getViewingArea().getViewPanes());
	}

	/**
	 * Panes with no dataset or showing key images are skipped. A presentation is made active only
	 * when the whole frame was targeted. The applied event, carrying the pane or null, is fired
	 * only when shouldAddPresentations is set; the retrieval callback passes false, so no event
	 * follows an apply made after a fetch.
	 */
	private void applyMatching(ImmutableList<ViewPane> toApply, ImmutableMap<String, StudyPresentation> matchingByUids,
			Optional<ViewPane> viewPane, boolean forceApply, boolean shouldAddPresentations) {
		for (ViewPane series : toApply) {
			if (series.getDataset() == null) {
				continue;
			}
			if (isKeyImageSeries(series)) {
				log.printTrace("Skipping key image series");
				continue;
			}
			// A pane whose study is not among the matches is left as it is.
			StudyPresentation presentation = matchingByUids.get(getStudyUid(series));
			if (presentation != null) {
				applyPresentationTo(presentation, series, forceApply);
			}
		}
		for (StudyPresentation presentation : matchingByUids.values()) {
			if (!viewPane.isPresent()) {
				putPresentation(presentation);
			}
			if (shouldAddPresentations) {
				frame.fireEvent(new PresentationAppliedEvent(frame, presentation.getStudyInstanceUid(), viewPane.orNull()));
			}
		}
	}

	/**
	 * One image flagged KEY_IMAGE is enough for the whole pane to count as a key image series.
	 */
	private boolean isKeyImageSeries(ViewPane viewPane) {
		if (viewPane.getDataset().isKeyImageDataset()) {
			return true;
		}
		return viewPane.getDataset().getImageIds().stream()
				.anyMatch(id -> viewPane.getDataset().getImage(id).getFlags().isSet(FlagType.KEY_IMAGE));
	}

	/**
	 * checkMatching runs outside the try, so a study mismatch throws to the caller instead of
	 * being reported; applyMatching passes only panes of the presentation's study. A failure
	 * inside the try is reported, and if it happens before the put, the pane is not marked
	 * applied.
	 */
	private void applyPresentationTo(StudyPresentation presentation, ViewPane viewPane, boolean forceApply) {
		checkMatching(presentation, viewPane);
		try {
			logApplying(presentation, viewPane);
			ImmutableSet<PresentationItem> items = getApplicableItems(viewPane, forceApply);
			// The presentation records constraint problems into this builder while applying; the
			// built constraints go to the overlays and to the warnings.
			DisplayParametersConstraintsBuilder constraintBuilder = DisplayParametersConstraints.builder();
			// The pane is cast to SeriesView; a pane of any other type fails here and is reported
			// by the catch.
			presentation.applyTo((SeriesView) viewPane, items, Optional.fromNullable(constraintBuilder));
			DisplayParametersConstraints constraints = constraintBuilder.build();
			viewPane.updateMarkupTools();
			addOverlayListeners(viewPane, constraints);
			viewPane.repaint();
			// Cached with force, so the recorded state is the one the presentation produced.
			cacheSliceDisplay(viewPane.getSliceDisplayState(), true);
			appliedItems.put(viewPane, items);
			PresentationConstraintWarnings.showConstraintWarnings(constraints, frame);
		} catch (Exception ex) {
			reportError(applyErrorMessage, ex);
		}
	}

	/**
	 * Trace output only; it reads the series description and the active tool from the pane's
	 * markup state.
	 */
	private static void logApplying(StudyPresentation presentation, ViewPane viewPane) {
		log.printTrace("Applying presentation " + presentation.toString() + " to series "
				+ viewPane.getDataset().getSeries().getDescription());

		MarkupState markupState = viewPane.getViewModel().getMarkupState();
		log.printTrace("Applying tools on " + viewPane.getViewModel() + "\n" + markupState.getToolsDescription() + "\n"
				+ markupState.getActiveTool().getDescription());
	}

	/**
	 * Matches against this frame's active presentations, not the session's registered ones, and
	 * takes them off every pane.
	 */
	public void unapplyAll(PresentationIdentity identity) {
		ImmutableList<ViewPane> viewPanes = ImmutableList.copyOf(frame.getViewingArea().getViewPanes());
		ImmutableList<StudyPresentation> filteredPresentations = ImmutableList.copyOf(getAllMatchingPresentations(identity));
		unapplyPresentations(viewPanes, filteredPresentations);
	}

	/**
	 * Maps.uniqueIndex throws on a repeated key. The list comes from filterPresentations, which
	 * keeps one presentation per study, so the keys are unique.
	 */
	private static ImmutableMap<String, StudyPresentation> indexByKey(ImmutableList<StudyPresentation> matching) {
		return Maps.uniqueIndex(matching, new Function<StudyPresentation, String>() {
			@Override
			public String apply(StudyPresentation presentation) {
				return presentation.getStudyInstanceUid();
			}
		});
	}

	/**
	 * For each pane that has a dataset and is not a key image series, every listed presentation of
	 * its study is taken off, and the pane's own display is restored, repainted and cached.
	 * Afterwards each listed presentation leaves the active map and gets an unapplied event with
	 * no pane, even if it was on no pane.
	 */
	void unapplyPresentations(ImmutableList<ViewPane> targets, ImmutableList<StudyPresentation> toUnapply) {
		for (ViewPane viewPane : targets) {
			// An empty pane shows no study to take a presentation off.
			if (viewPane.getDataset() == null || isKeyImageSeries(viewPane)) {
				continue;
			}
			String studyInstanceUid = getStudyUid(viewPane);
			for (StudyPresentation presentation : toUnapply) {
				if (studyInstanceUid.equals(presentation.getStudyInstanceUid())) {
					unapplyPresentationFrom(presentation, viewPane);
					unapplyFrom(viewPane);
					viewPane.repaint();
					cacheSliceDisplay(viewPane.getSliceDisplayState(), true);
				}
			}
		}
		for (StudyPresentation presentation : toUnapply) {
			removePresentation(presentation);
			frame.fireEvent(new PresentationUnappliedEvent(frame, presentation.getStudyInstanceUid(), null));
		}
	}

	/**
	 * checkMatching throws outside the try on a study mismatch. Failures while unapplying are only
	 * reported, and the caller goes on to restore the pane.
	 */
	private void unapplyPresentationFrom(StudyPresentation presentation, ViewPane viewPane) {
		checkMatching(presentation, viewPane);
		try {
			logUnapplying(presentation, viewPane);
			presentation.unapplyFrom((SeriesView) viewPane);
		} catch (Exception ex) {
			reportError(unapplyErrorMessage, ex);
		}
	}

	/**
	 * A pane with nothing applied is left untouched. For example, with ZOOM and PAN applied, both
	 * keep their reset values, while window level, flips and the other items are set back to what
	 * the pane showed before the reset.
	 */
	private void unapplyFrom(ViewPane viewPane) {
		if (!appliedItems.containsKey(viewPane)) {
			return;
		}

		// save current display and markup tools state
		SliceDisplayState sliceDisplayState = viewPane.getSliceDisplayState();
		// Parameters of the current image. savedParams is a copy taken before the reset, so the
		// restore still has the earlier values if the reset changes this object in place.
		DisplayParameters actualParameters = sliceDisplayState.getDisplayParameters(sliceDisplayState.getImageSource().getCurrentImage());
		DisplayParameters savedParams = new DisplayParameters(actualParameters);
		List<MarkupTool> toolsBeforeUnapplying = sliceDisplayState.getToolManager().getTools();

		viewPane.resetDisplayParameters();
		viewPane.resetMarkupTools();

		// restore items that haven't been changed by the presentation
		ImmutableSet<PresentationItem> itemsToRestore = getItemsToRestore(viewPane);
		// getItemsToRestore must run before this removal, since its state check fails once the
		// entry is gone.
		appliedItems.remove(viewPane);
		restoreDisplayParameters(itemsToRestore, actualParameters, savedParams);
		restoreMarkupTools(itemsToRestore, toolsBeforeUnapplying, viewPane);
	}

	/**
	 * Runs only when markup tools were not among the applied items; then each tool the pane had
	 * before the reset is added back.
	 */
	private static void restoreMarkupTools(Set<PresentationItem> itemsToRestore,
			List<MarkupTool> toolsToRestore, ViewPane viewPane) {
		if (!itemsToRestore.contains(PresentationItems.PresentationItem.MARKUP_TOOLS)) {
			return;
		}

		SliceDisplayState sliceDisplayState = viewPane.getSliceDisplayState();
		for (MarkupTool markupTool : toolsToRestore) {
			sliceDisplayState.getToolManager().addTool(markupTool);
		}
		viewPane.updateMarkupTools();
	}

	/**
	 * Each item not applied by the presentation gets its pre-reset value written back into the
	 * parameters read before the reset; nothing is written for applied items.
	 */
	private static void restoreDisplayParameters(ImmutableSet<PresentationItem> itemsToRestore,
			DisplayParameters actualParameters, DisplayParameters savedParams) {
		if (itemsToRestore.contains(PresentationItems.PresentationItem.ZOOM)) {
			actualParameters.setRelativeZoomFactor(savedParams.getRelativeZoomFactor());
		}
		if (itemsToRestore.contains(PresentationItems.PresentationItem.PAN)) {
			actualParameters.setPan(savedParams.getPanX(), savedParams.getPanY());
		}
		if (itemsToRestore.contains(PresentationItems.PresentationItem.FLIP)) {
			actualParameters.setFlipX(savedParams.getFlipX());
			actualParameters.setFlipY(savedParams.getFlipY());
		}
		if (itemsToRestore.contains(PresentationItems.PresentationItem.ROTATION)) {
			actualParameters.setRotationAngle(savedParams.getRotationAngle());
		}
		if (itemsToRestore.contains(PresentationItems.PresentationItem.ANCHOR_POINT)) {
			actualParameters.setAnchorPoint(savedParams.getAnchorPoint());
		}
		if (itemsToRestore.contains(PresentationItems.PresentationItem.WINDOW_LEVEL)) {
			actualParameters.setWindowLevel(savedParams.getWindowLevel());
		}
		if (itemsToRestore.contains(PresentationItems.PresentationItem.INVERT)) {
			actualParameters.getColourmapParameters().setInvert(savedParams.getColourmapParameters().isInverted());
		}
	}

	/**
	 * The items to restore are all items minus the applied ones. The state check throws if the
	 * pane has no entry, and immutableCopy detaches the result from the live set view.
	 */
	private ImmutableSet<PresentationItem> getItemsToRestore(ViewPane viewPane) {
		ImmutableSet<PresentationItem> applied = appliedItems.get(viewPane);
		final ImmutableSet<PresentationItem> allItems = PresentationItems.ALL_ITEMS;
		Preconditions.checkState(applied != null, "Nothing is applied. Probable programmer error.");
		return Sets.difference(allItems, applied).immutableCopy();
	}

	/**
	 * Starts from all items and removes the layout manager's frame-wide disallowed options, the
	 * pane's own disallowed options unless forceApply is set, and PAN and ZOOM when the session
	 * disallows auto-save. For example, if the pane's options map to WINDOW_LEVEL and auto-save is
	 * not allowed, forceApply false leaves all items but WINDOW_LEVEL, PAN and ZOOM, while
	 * forceApply true leaves all but PAN and ZOOM.
	 */
	public ImmutableSet<PresentationItem> getApplicableItems(ViewPane viewPane, boolean forceApply) {
		Set<PresentationItem> disallowedItems = Sets.newHashSet();
		final LayoutManager layoutManager = frame.getLayoutManager();
		disallowedItems.addAll(PresentationItems.fromDisplayOptions(layoutManager.getDisallowedDisplayOptions()));
		if (!forceApply) {
			disallowedItems.addAll(PresentationItems.fromDisplayOptions(layoutManager.getDisallowedDisplayOptions(viewPane)));
		}
		if (!disallowedItems.isEmpty()) {
			log.printTrace("The layout manager is preventing the application of presentation state items "
					+ disallowedItems + " to series " + viewPane.getSeries().getDescription() + ".");
		}

		PresentationSessionState sessionState = getPreferences();
		if (!sessionState.isAutoSaveAllowed()) {
			disallowedItems.addAll(ImmutableSet.of(PresentationItems.PresentationItem.PAN, PresentationItems.PresentationItem.ZOOM));
		}

		Set<PresentationItem> allowedItems = Sets.newHashSet(PresentationItems.ALL_ITEMS);
		allowedItems.removeAll(disallowedItems);
		return ImmutableSet.copyOf(allowedItems);
	}

	/**
	 * Throws IllegalArgumentException when the pane shows a different study from the
	 * presentation's.
	 */
	private static void checkMatching(final StudyPresentation presentation, ViewPane viewPane) {
		Preconditions.checkArgument(getStudyUid(viewPane).equals(presentation.getStudyInstanceUid()));
	}

	private static void logUnapplying(StudyPresentation presentation, ViewPane viewPane) {
		MarkupState markupState = viewPane.getViewModel().getMarkupState();
		log.printTrace("Unapplying presentation " + presentation.toString() + " from series "
				+ viewPane.getDataset().getSeries().getDescription());
		log.printTrace("Unapplying tools on: " + viewPane.getViewModel() + "\n" + markupState.getToolsDescription() + "\n"
				+ markupState.getActiveTool().getDescription());
	}

	/**
	 * Requires the pane to have a dataset.
	 */
	static String getStudyUid(ViewPane pane) {
		return pane.getDataset().getStudy().getStudyInstanceUid();
	}

	/**
	 * A new retrieval for a study cancels the one still pending for it and takes its place in
	 * retrievalTasks. On success the entry is removed, the fetched objects are loaded into the
	 * presentation with the cache's appliers, and applyPresentation runs again for its identity. A
	 * load or retrieval failure is reported and ends the attempt.
	 */
	private void retrievePresentation(final StudyPresentation presentation, final Optional<ViewPane> viewPane,
			final boolean forceApply) {
		final CallListener<List<?>> loadListener = new AbstractCallListener<List<?>>() {

			@Override
			protected void onSuccessEDT(List<?> result) {
				// The entry is dropped first, so a failed load leaves no stale task behind.
				retrievalTasks.remove(presentation.getStudyInstanceUid());
				try {
					presentation.load(ImmutableList.copyOf(com.syrobex.lib.dicomtools.DicomObjectSuppliers
							.transform((List<com.syrobex.lib.dicomtools.DicomObjectSupplier>) result)), cache.getAppliers());
				} catch (DicomException e) {
					reportError(applyErrorMessage, e);
					return;
				}
				// Passing false keeps this second pass from firing the applied event.
				applyPresentation(PresentationIdentity.fromReference(presentation), viewPane, forceApply, false);
			}

			@Override
			protected void onFailureEDT(Throwable error) {
				retrievalTasks.remove(presentation.getStudyInstanceUid());
				reportError(applyErrorMessage, error);
			}
		};

		// cancel last retrieval, if any
		TaskController<?> existingRetrieval = getRetrievalTask(presentation);
		if (existingRetrieval != null) {
			log.printTrace("Cancelling previous presentation retrieval for " + presentation);
			existingRetrieval.cancel();
		}

		log.printTrace("Retrieving presentation " + presentation.toString());
		// Loads from the presentation's single data source in the frame's session; the returned
		// controller is what a later retrieval or a reset cancels.
		TaskController<?> retrieval = ReportLoader.load(frame.getSession(),
				Collections.singletonList(presentation.getDataSource()), loadListener,
				DicomObjectSupplierListProducerFactory.create());
		putRetrievalTask(presentation, retrieval);
	}

	/**
	 * Each image view of the pane gets its own presentation state carrying the constraints. The
	 * state is offered as the PresentationOverlay value and is always reported as available.
	 */
	private void addOverlayListeners(ViewPane viewPane, final DisplayParametersConstraints constraints) {
		for (ImageView imageView : viewPane.getImageViews()) {
			final ImageViewPresentationState imageViewPresentationState = new ImageViewPresentationState(this,
					imageView, constraints);
			imageView.getOverlayRegistry().register(PresentationOverlay.class, new ValueProvider() {

				@Override
				public boolean isValueAvailable() {
					return true;
				}

				@Override
				public Object getValue() {
					return imageViewPresentationState;
				}
			});
		}
	}

	/**
	 * Searches every presentation registered in the session state.
	 */
	private List<StudyPresentation> getMatchingPresentations(PresentationIdentity identity) {
		return filterPresentations(identity, getPreferences().getAllIdentities());
	}

	/**
	 * Searches only this frame's active presentations.
	 */
	private List<StudyPresentation> getAllMatchingPresentations(PresentationIdentity identity) {
		return filterPresentations(identity, presentations.values());
	}

	/**
	 * Keeps the first matching presentation per study, in iteration order; a non-matching
	 * presentation does not block a later match for its study. For example, A (study 1, match), B
	 * (study 1, match) and C (study 2, match) give [A, C].
	 */
	protected static ImmutableList<StudyPresentation> filterPresentations(PresentationIdentity identity,
			Collection<StudyPresentation> presentations) {
		ImmutableList.Builder<StudyPresentation> builder = ImmutableList.builder();
		Set<String> added = new HashSet<String>();
		for (StudyPresentation presentation : presentations) {
			if (added.contains(presentation.getStudyInstanceUid())) {
				continue;
			}
			PresentationIdentity other = PresentationIdentity.fromReference(presentation);
			if (identity.isSameIdentity(other)) {
				builder.add(presentation);
				added.add(presentation.getStudyInstanceUid());
			}
		}
		return builder.build();
	}

	/**
	 * Empties all four per-frame maps and cancels pending fetches; the session's registered
	 * presentations are left alone.
	 */
	final void reset() {
		clearPresentations();
		clearSliceDisplays();
		clearAppliedItems();
		cancelRetrievals();
	}

	/**
	 * Each task is cancelled before the map is cleared, so a later callback's remove finds no
	 * entry.
	 */
	private void cancelRetrievals() {
		for (TaskController<?> task : retrievalTasks.values()) {
			task.cancel();
		}
		retrievalTasks.clear();
	}

	private EventListener createDisplayListener() {
		return new EventListener() {

			@Override
			public void eventReceived(EventObject event) {
				// Nothing is cached while the frame has no viewing area.
				if (frame.getViewingArea() == null) {
					return;
				}
				for (ViewPane currentView : frame.getViewingArea().getViewPanes()) {
					if (currentView.getSliceDisplayState() == event.getSource()) {
						// Without force, a display change caches a state only for a series that
						// has none yet. Only the first pane whose display state raised the event is
						// used.
						cacheSliceDisplay(currentView.getSliceDisplayState(), false);
						break;
					}
				}
			}
		};
	}

	/**
	 * onComplete runs only for events that report the layout as complete.
	 */
	private EventListener createLayoutListener() {
		return new EventListener() {
			@Override
			public void eventReceived(EventObject event) {
				LayoutCompletionEvent layoutEvent = (LayoutCompletionEvent) event;
				if (layoutEvent.isLayoutComplete()) {
					onComplete.run();
				}
			}
		};
	}

	private TaskController<?> getRetrievalTask(StudyPresentation presentation) {
		return retrievalTasks.get(presentation.getStudyInstanceUid());
	}

	private void putRetrievalTask(StudyPresentation presentation, TaskController<?> retrieval) {
		retrievalTasks.put(presentation.getStudyInstanceUid(), retrieval);
	}

	private EventListener createResetListener() {
		return new EventListener() {
			@Override
			public void eventReceived(EventObject event) {
				// A PresentationFailedEvent is reported. Any other viewing event is the frame being
				// reset while its old work item is still set: what changed is saved automatically,
				// then the frame's presentation state is dropped.
				if (event instanceof PresentationFailedEvent) {
					PresentationFailedEvent failure = (PresentationFailedEvent) event;
					reportError(failure.getMessage(), null);
				} else {
					// Saving runs before reset because the save reads presentations and
					// sliceDisplays, which reset empties.
					autoSave();
					reset();
				}
			}
		};
	}

	/**
	 * Does nothing unless auto-save is enabled. It gathers the current work item's order and, when
	 * auto-save is enabled for the user, the order of each series on a pane; panes with no series
	 * are skipped, and collectOrderIds drops duplicate and disallowed orders. Everything is then
	 * saved with autoSave true through a server session.
	 */
	final void autoSave() {
		PresentationSessionState preferences = getPreferences();
		if (!preferences.isAutoSaveEnabled()) {
			log.printTrace("AutoSave presentation state skipped: user preference is not set, or the user is not allowed to do it.");
			return;
		}

		Set<OrderId> orders = Sets.newHashSet();
		UniversalWorkflowItemId id = getWorkflowItemId();
		OrderId currentOrder = WorkflowAssociations.getOrderId(id);
		collectOrderIds(currentOrder, orders, id);

		if (preferences.isAutoSaveEnabledForUser()) {
			for (ViewPane viewPane : frame.getViewingArea().getViewPanes()) {
				LoadedSeries series = viewPane.getSeries();
				if (series == null) {
					continue;
				}
				collectOrderIds(series.getOrderId(), orders, id);
			}
		}

		this.saveAll(orders, true, this.getPreferences().getUploader(),
				ViewerSession.createServerSession(frame.getSession()));
	}

	/**
	 * Saves one order together with its linked orders; crossOrder is handed to saveAll as its
	 * autoSave argument. Returns true if at least one order produced a save.
	 */
	boolean saveFor(OrderId orderId, boolean crossOrder) {

		Set<OrderId> orders = Sets.newHashSet();
		collectOrderIds(orderId, orders, getWorkflowItemId());
		return saveAll(orders, crossOrder, getPreferences().getUploader(),
				ViewerSession.createServerSession(frame.getSession()));
	}

	/**
	 * Each order is saved on its own. A null result means nothing was saved for that order and is
	 * not counted; an exception is reported as INTERNAL_ERROR and the loop goes on. For example,
	 * three orders giving null, an exception and a result yield created 1 and a return of true.
	 */
	@VisibleForTesting
	boolean saveAll(Collection<OrderId> orderIds, boolean autoSave, PresentationUploader uploader, PacsAuthenticationRequest saveContext) {
		int created = 0;
		for (OrderId orderId : orderIds) {
			try {
				Pair<List<StudyPresentation>, List<SeriesView>> savedSet = PresentationStateUtils.savePresentationState(frame,
						saveContext, getStore(), getCache(), orderId, sliceDisplays, uploader,
						createUploadListener(orderId), createItemsProvider(), presentations, autoSave);
				if (savedSet == null) {
					continue;
				}
				for (StudyPresentation presentation : savedSet.getFirst()) {
					// Each saved presentation is registered in the session and becomes its study's
					// active presentation.
					addPresentation(presentation);
				}
				for (ViewPane viewPane : savedSet.getSecond()) {
					// Saved views are force-cached, so the cache matches what they now show.
					cacheSliceDisplay(viewPane.getSliceDisplayState(), true);
					// The saved state is the one these views show now, so Clear takes it off them.
					appliedItems.put(viewPane, getApplicableItems(viewPane, true));
				}
				created++;
			} catch (Throwable ex) {
				SaveErrorType type = SaveErrorType.INTERNAL_ERROR;
				reportSaveError(orderId, type, ex);
			}
		}
		return created > 0;
	}

	/**
	 * Gives the same result as ForcedItemsProvider: the pane's items with forcing on, so only the
	 * frame-wide limits and the auto-save rule apply.
	 */
	private PresentationItemsProvider createItemsProvider() {
		return new PresentationItemsProvider() {
			@Override
			public ImmutableSet<PresentationItem> getPresentationItems(SeriesView viewPane) {
				return getApplicableItems(viewPane, true);
			}
		};
	}

	/**
	 * Both the work item's association and the order ID must be valid; the first check that fails
	 * is traced.
	 */
	private static boolean isSaveAllowed(OrderId orderId, UniversalWorkflowItemId id) {
		if (!WorkflowAssociations.isValidAssociation(id)) {
			log.printTrace("Save presentation state skipped: invalid association.");
			return false;
		}
		if (!WorkflowAssociations.isValidOrderId(orderId)) {
			log.printTrace("Save presentation state skipped: " + " invalid Order Id(" + orderId + ")");
			return false;
		}
		return true;
	}

	/**
	 * The presentation feature state of the frame's session, where presentations are registered
	 * and the save permissions are read.
	 */
	private PresentationSessionState getPreferences() {
		return getSession().getFeatureSessionState(PresentationSessionState.class);
	}

	/**
	 * Maps upload outcomes to save errors: FileNotFoundException to FILE_NOT_FOUND, other
	 * exceptions to UNKNOWN, a cancel to CANCELED, and a finished upload with any failures to
	 * FAILED.
	 */
	private CallListener<DicomUploadClient> createUploadListener(final OrderId orderId) {
		return new CallAdapter<DicomUploadClient>() {

			@Override
			public void handleException(Exception ex) {
				SaveErrorType type = ex instanceof FileNotFoundException ? SaveErrorType.FILE_NOT_FOUND : SaveErrorType.UNKNOWN;
				reportSaveError(orderId, type, ex);
			}

			@Override
			public void handleCancel() {
				SaveErrorType type = SaveErrorType.CANCELED;
				reportSaveError(orderId, type, new Exception("Store presentation state upload cancelled"));
			}

			@Override
			public void handleSuccess(DicomUploadClient client) {
				if (client.getFailureCount() > 0) {
					// An order that relies on the study UID is named by that UID; otherwise it is
					// named by its accession number.
					final String accession = orderId.relyOnStudyInstanceUid()
							? " [study instance UID:" + orderId.getStudyInstanceUid() + "]"
							: orderId.getAccessionNumber();
					SaveErrorType type = SaveErrorType.FAILED;
					reportSaveError(orderId, type,
							new Exception("Failed to store presentation state for Acc# " + accession));
				}
			}

			/** The save is done, whatever its outcome: Save is offered again. */
			@Override
			public void handleFinally() {
				SwingUtilities.invokeLater(onComplete);
			}
		};
	}

	/**
	 * Logs a save-error metric and notifies a critical internal error with both a detailed and a
	 * short description. It then uploads the session logs in the background and ignores any upload
	 * failure.
	 */
	private void reportSaveError(OrderId orderId, SaveErrorType type, Throwable ex) {
		MetricEvent.logPresentationSaveError(frame, orderId, type);
		String accession = orderId.relyOnStudyInstanceUid()
				? " [study instance UID:" + orderId.getStudyInstanceUid() + "]"
				: orderId.getAccessionNumber();
		String snCaseDescription = MessageFormat.format("User {0} had {1} error when saving presentation states "
						+ "for Acc# {2} \n\nAction: Create a SN Case and assign to TS-App hotseat\n"
						+ "NOTE: IV log files are automatically uploaded, check next notification 'IV_LOGS_1' for their location.\n", getSession().getUsername(),
				type.name(), accession);
		// The short message is filled with the accession text and the patient ID.
		String shortDescription = MessageFormat.format(saveErrorMessage, accession, orderId.getPatientId());
		ErrorNotifier.getInstance().notifyInternalError(frame.getSession(), shortDescription, snCaseDescription, ex,
				NotificationSeverity.CRITICAL, NotificationType.INTERNAL, "IV_29");
		CallableUtilities.executeAsync(() -> {
			LogUploader.upload(getSession());
			return null;
		}).onException(uploadError -> {
			// Don't do anything
		});
	}

	/**
	 * Logs with the stack trace when an error is given and plainly otherwise; in both cases the
	 * message is shown to the user.
	 */
	private void reportError(String message, Throwable error) {
		if (error != null) {
			log.printException(message, error);
		} else {
			log.printError(message);
		}
		ErrorNotifier.getInstance().showError(frame.getSession(), message);
	}

	/**
	 * Opens every loaded series; applyToSeries pairs this with closeAll in its finally block.
	 */
	private static void showAll(List<LoadedSeries> localList) {
		for (LoadedSeries series : localList) {
			series.open();
		}
	}

	private static void closeAll(List<LoadedSeries> localList) {
		for (LoadedSeries series : localList) {
			series.close();
		}
	}

	/**
	 * Null orders, orders already collected and orders failing isSaveAllowed are ignored. An order
	 * linked to the work item brings in all its linked orders: with linked orders {A, B, C}, B
	 * adds A, B and C, while an unlinked D adds only D.
	 */
	static void collectOrderIds(OrderId orderId, Set<OrderId> orders, UniversalWorkflowItemId id) {
		if (orderId == null || orders.contains(orderId)) {
			return;
		}
		if (!isSaveAllowed(orderId, id)) {
			return;
		}
		ImmutableSet<OrderId> order = LinkedOrders.getLinkedOrderIds(id);
		if (order.contains(orderId)) {
			orders.addAll(order);
		} else {
			orders.add(orderId);
		}
	}

}
