/*
 * Realizes the protocol's step definitions against the studies from the timelines supplier, and
 * keeps one lazily computed view-match cache per realized step, in a second list aligned by index
 * with the steps. updateProtocolRealization decides whether to realize again. It does so when
 * nothing is realized yet, when a caller forces it, or once after every study has all its data.
 * The editor created here swaps mProtocol and pushes converted step definitions to the viewing
 * frame. It then forces a new realization and runs the two refresh callbacks. The static helpers
 * return edited copies of step definition lists and leave their input untouched.
 */
package com.syrobex.viewer.layout.protocol;

import DataStructures.Pair;

import MelvaVo.DatasetInspector;
import MelvaVo.DatasetInspectorPrefetcher;
import MelvaVo.MatchContext;

import Viewer.Gui.Mainframe.LoadLifetimeManager;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.FillUnmatchedViewsPreference;
import Viewer.Layout.Grid;
import Viewer.Layout.TomosynthesisUtils;
import Viewer.Layout.alm3.Alm3Utils;
import Viewer.Layout.LayoutProtocol;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.SeriesComparator;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.ProtocolTimelines;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.Util.LogicalModality;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.layout.protocol.definition.BasicStepDefinition;
import com.syrobex.viewer.layout.protocol.definition.StepDefinition;
import com.syrobex.viewer.mammotomo.PresentationSelector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

public class ProtocolStepsManager {

	private final ViewingFrame mViewingFrame;
	/**
	 * Not final because the editor's setProtocol replaces it, and getProtocolSteps reads it again
	 * on every realization.
	 */
	SequenceProtocol mProtocol;
	/**
	 * Selects, in getProtocolSteps, whether the comparison steps or the regular steps are
	 * realized.
	 */
	final boolean mUseComparisonSteps;
	final Supplier<ProtocolTimelines> mProtocolTimelinesSupplier;
	final DatasetInspectorPrefetcher mDatasetInspectorCache;
	final Runnable mRefreshSequenceProtocolLayout;
	final Runnable mRefreshSequenceControler;
	private final Predicate<LoadedSeries> mViewableSeriesPredicate;
	/**
	 * The two lists are parallel: the cache at index i belongs to the realized step at index i,
	 * and realizeProtocol replaces both together. The getters hand out copies of them.
	 */
	private List<RealizedStep> mRealizedSteps = new ArrayList<>(); // initially empty
	private List<StepViewsMatchCache> mStepViewsMatchCaches = new ArrayList<>(); // initially empty
	/**
	 * Cleared only on the check path of updateProtocolRealization, so forced or first realizations
	 * do not use up the single extra realization after all data has arrived.
	 */
	private boolean mNeedsRealizationCheck = true;

	private final ViewerSession mViewerSession;
	private final LoadLifetimeManager mLoadLifetimeManager;
	final SequenceProtocolConverter mSequenceProtocolConverter;
	final Comparator<LoadedSeries> mSeriesComparator;
	private final SequenceProtocolEditor mSequenceProtocolEditor;

	public ProtocolStepsManager(ViewingFrame viewingFrame, SequenceProtocol protocol, boolean useComparisonSteps,
			Supplier<ProtocolTimelines> protocolTimelinesSupplier, DatasetInspectorPrefetcher cache,
			Runnable refreshSequenceProtocolLayout, Runnable refreshSequenceControler,
			Predicate<LoadedSeries> viewableSeriesPredicate) {
		mViewingFrame = viewingFrame;
		mProtocol = Objects.requireNonNull(protocol);
		mUseComparisonSteps = useComparisonSteps;
		mProtocolTimelinesSupplier = Objects.requireNonNull(protocolTimelinesSupplier);
		mDatasetInspectorCache = Objects.requireNonNull(cache);
		mRefreshSequenceProtocolLayout = Objects.requireNonNull(refreshSequenceProtocolLayout);
		mRefreshSequenceControler = Objects.requireNonNull(refreshSequenceControler);
		mViewableSeriesPredicate = Objects.requireNonNull(viewableSeriesPredicate);
		// The frame is null-checked here before getSession is called, and the session result is
		// null-checked as well.
		mViewerSession = Objects.requireNonNull(Objects.requireNonNull(mViewingFrame).getSession());
		mLoadLifetimeManager = mViewingFrame.getLoadLifetimeManager();
		mSequenceProtocolConverter = new SequenceProtocolConverter(mViewerSession.getAnatomicalOrientation(),
				mViewerSession.getMaxConcurrentStudies());
		mSequenceProtocolEditor = createSequenceProtocolEditor();
		// Passes the session's sorting check as a method reference rather than its current value.
		mSeriesComparator = new SeriesComparator(mViewerSession::isRequestingProcedureSortingActive);
	}

	public SequenceProtocolEditor getSequenceProtocolEditor() {
		return mSequenceProtocolEditor;
	}

	public LayoutProtocol getProtocol() {
		return mProtocol;
	}

	/**
	 * Counts realized steps, not defined steps, so it is zero before the first realization.
	 */
	public int getNumberOfSteps() {
		return mRealizedSteps.size();
	}

	public List<RealizedStep> getRealizedSteps() {
		return new ArrayList<>(mRealizedSteps);
	}

	public List<StepViewsMatchCache> getStepViewsMatchCaches() {
		return new ArrayList<>(mStepViewsMatchCaches);
	}

	/**
	 * Linear search; the loop position i picks the paired cache. The first step whose index
	 * matches wins, and the result is empty when nothing matches or nothing is realized yet.
	 */
	public Optional<Pair<RealizedStep, StepViewsMatchCache>> getStep(StepIndex stepIndex) {
		int i = 0;
		for (RealizedStep step : mRealizedSteps) {
			if (step.getStepIndex().equals(stepIndex)) {
				return Optional.of(Pair.newPair(mRealizedSteps.get(i), mStepViewsMatchCaches.get(i)));
			}
			++i;
		}
		return Optional.empty();
	}

	public boolean updateProtocolRealization(DatasetInspectorPrefetcher cache) {
		return updateProtocolRealization(cache, false);
	}

	public boolean updateProtocolRealization(boolean forceRealization) {
		return updateProtocolRealization(mDatasetInspectorCache, forceRealization);
	}

	/**
	 * The series list only decides whether to force; forceRealization also invalidates stale cache
	 * entries as a side effect.
	 */
	public boolean updateProtocolRealization(List<LoadedSeries> series) {
		return updateProtocolRealization(mDatasetInspectorCache, forceRealization(series));
	}

	private List<? extends ProtocolStep> getProtocolSteps() {
		return mUseComparisonSteps ? mProtocol.getComparisonSteps() : mProtocol.getSteps();
	}

	/**
	 * Returns true exactly when realizeProtocol ran. Example: after the first realization, while a
	 * study is still loading, unforced calls return false. The first call after all studies have
	 * data realizes, clears the flag and returns true, and later unforced calls return false
	 * again.
	 */
	private boolean updateProtocolRealization(DatasetInspectorPrefetcher cache, boolean forceRealization) {
		// if already realized, only realize if explicitly forced or there's an opportunity to improve the accuracy of
		// the protocol realization
		if (mRealizedSteps.isEmpty() || forceRealization) {
			realizeProtocol(cache);
			return true;
		} else if (mustCheckRealization()) {
			realizeProtocol(cache);
			mNeedsRealizationCheck = false;
			return true;
		}
		return false;
	}

	/**
	 * For each series only the first cached inspector's series key is compared with the series
	 * identifier, and series without inspectors are skipped. Every mismatched series is
	 * invalidated, not just the first, and the result is true if any was.
	 */
	private boolean forceRealization(List<LoadedSeries> series) {
		boolean derivedSeriesSynced = false;
		for (final LoadedSeries currentSeries : series) {
			Collection<DatasetInspector> derivedDatasets = mDatasetInspectorCache.getInspectors(currentSeries);
			if (derivedDatasets.isEmpty()) {
				continue;
			} else {
				if (!derivedDatasets.iterator().next().getSeriesKey().equals(currentSeries.getIdentifier())) {
					mDatasetInspectorCache.invalidateSeries(currentSeries);
					derivedSeriesSynced = true;
				}
			}
		}
		return derivedSeriesSynced;
	}

	private boolean mustCheckRealization() {
		return mNeedsRealizationCheck && studiesHaveData();
	}

	/**
	 * With no studies in the timelines the loop finds nothing missing, so this returns true.
	 */
	private boolean studiesHaveData() {
		ProtocolTimelines protocolTimelines = mProtocolTimelinesSupplier.get();
		for (final Study study : protocolTimelines.getStudies()) {
			if (!DefaultStepController.studyHasAllData(mLoadLifetimeManager, study)) {
				return false;
			}
		}
		DebugUtilities.printTrace("ProtocolStepsManager: current and prior studies have data");
		return true;
	}

	/**
	 * Match results are not computed here, because the caches are lazy. One fill preference and
	 * one MatchContext are shared by all caches of this realization.
	 */
	private void realizeProtocol(DatasetInspectorPrefetcher cache) {
		final long start = System.currentTimeMillis();
		mRealizedSteps = realizeSteps(getProtocolSteps(), mProtocolTimelinesSupplier.get(), cache).getRealizedSteps();

		final boolean fillUnmatchedViews = FillUnmatchedViewsPreference.isEnabled(
				DefaultStepController.getModalityPreferencesNode(mViewerSession.getUserPreferences(), getProtocol().getLogicalModality()));

		final MatchContext ctx = new MatchContext(mViewerSession.getControlFile());
		mStepViewsMatchCaches = mRealizedSteps.stream()
				.map(c -> createStepViewsMatchCache(c, fillUnmatchedViews, ctx))
				.collect(Collectors.toList());

		logRealizedSteps(System.currentTimeMillis() - start);
	}

	/**
	 * The first getMatchResult realizes the step's original basic step again, on its own, against
	 * the timelines current at that moment, then matches datasets and memoizes the result. If
	 * there is no original step, or that realization yields no steps, the initially realized step
	 * is matched instead. invalidate drops the memo so the next call recomputes.
	 */
	private StepViewsMatchCache createStepViewsMatchCache(RealizedStep initialRealizedStep, boolean fillUnmatchedViews, MatchContext ctx) {
		return new StepViewsMatchCache() {
			private Optional<StepViewsMatchResult<ImageDataset>> mStepViewsMatchResult = Optional.empty();

			@Override
			public StepViewsMatchResult<ImageDataset> getMatchResult() {
				if (mStepViewsMatchResult.isPresent()) {
					return mStepViewsMatchResult.get();
				}

				RealizedStep realizedStep = initialRealizedStep;
				// Use the original basic step from the initial realization, and realize it again.
				Optional<BasicProtocolStep> originalBasicProtocolStep = initialRealizedStep.getOriginalBasicProtocolStep();
				if (originalBasicProtocolStep.isPresent()) {
					BasicProtocolStepRealizer basicProtocolStepRealizer =
							new BasicProtocolStepRealizer(mSeriesComparator);
					final List<RealizedStep> realizedSteps = basicProtocolStepRealizer.realize(
									Collections.emptyList(), originalBasicProtocolStep.get(), mProtocolTimelinesSupplier.get(),
									mDatasetInspectorCache, ctx)
							.getRealizedSteps();
					if (!realizedSteps.isEmpty()) {
						realizedStep = realizedSteps.get(0);
					}
				}

				StepViewsMatchResult<ImageDataset> stepViewsMatchResult = realizedStep.getMatchingDatasets(mProtocolTimelinesSupplier.get(), mDatasetInspectorCache, ctx, fillUnmatchedViews);
				mStepViewsMatchResult = Optional.of(stepViewsMatchResult);
				return stepViewsMatchResult;
			}

			@Override
			public void invalidate() {
				mStepViewsMatchResult = Optional.empty();
			}
		};
	}

	@VisibleForTesting
	RealizedStepsData realizeSteps(List<? extends ProtocolStep> steps, ProtocolTimelines protocolTimelines, DatasetInspectorPrefetcher cache) {
		LogicalModality logicalModality = getProtocol().getLogicalModality();
		final Grid layout = mViewerSession.getUserPreferences().getModalityPreferences(logicalModality).getLayoutPreferences().getGrid();
		Predicate<LoadedSeries> tomoSeriesFilter = TomosynthesisUtils.createPredicate(PresentationSelector.forSession(mViewerSession), getClass().getSimpleName());
		return ProtocolStepRealizerUtils.realize(
				steps,
				protocolTimelines,
				cache,
				new MatchContext(mViewerSession.getControlFile()),
				layout,
				step -> true,
				mViewableSeriesPredicate.and(tomoSeriesFilter),
				mSeriesComparator);
	}

	/**
	 * The timing trace is always printed; the rest runs only when debug output is enabled.
	 */
	private void logRealizedSteps(long durationInMillis) {
		DebugUtilities.printTrace("ProtocolStepsManager: Step realization took " + durationInMillis + " ms.");

		if (!DebugUtilities.canPrintDebug()) {
			return;
		}

		if (mRealizedSteps.isEmpty()) {
			DebugUtilities.printDebug("The are no realized steps for " + getProtocol().getName());
			return;
		}

		DebugUtilities.printDebug("The realized steps for protocol '" + getProtocol().getName() + "' are: ");
		for (int i = 0; i < mRealizedSteps.size(); ++i) {
			final RealizedStep step = mRealizedSteps.get(i);
			final StepViewsMatchCache viewsMatchCache = mStepViewsMatchCaches.get(i);

			DebugUtilities.printDebug("  " + i + " step definition index " + step.getLogicalStepIndex() + ":");
			// Calling getMatchResult here fills each lazy cache, so debug logging computes every
			// step's matches during realization.
			for (MonitorLayout stepMonitorLayout : viewsMatchCache.getMatchResult().mStepMonitorLayouts) {
				StringBuilder logStringBuilder = new StringBuilder();
				logStringBuilder.append("    ").append(stepMonitorLayout.getSeriesGrid()).append(" ");
				for (final ViewDescription viewDescription : stepMonitorLayout.getViewDescriptions()) {
					String viewDescriptionLabel = viewDescription.getLabel();
					logStringBuilder.append("    ")
							.append(viewDescriptionLabel.replaceAll("\n", " "))
							.append(" (");
					// After the first call on this cache, this returns the memoized result instead
					// of matching again.
					final StepViewsMatchResult<ImageDataset> matchResult = viewsMatchCache.getMatchResult();
					final int numberOfMatches = matchResult.getNumberOfMatches(viewDescription);
					logStringBuilder.append(numberOfMatches).append(" datasets)");
				}
				DebugUtilities.printDebug(logStringBuilder.toString());
			}
		}

		// Reports where the trailing run of steps begins when the last step's logical index is not
		// below the number of defined steps.
		int lastStepIndex = mRealizedSteps.size() - 1;
		int logicalIndexOfLastStep = mRealizedSteps.get(lastStepIndex).getLogicalStepIndex();

		final int numberOfDefinedSteps = getProtocolSteps().size();
		if (logicalIndexOfLastStep < numberOfDefinedSteps) {
			return;
		}

		// Example: with 3 defined steps and logical indices [0,1,2,3,3], the search starts at 4
		// and logical index 3 is not below 3. Position 3 also has logical index 3, so
		// lastStepIndex becomes 3, and position 2 stops the walk, so 3 is printed. The condition
		// never moves the result below 1.
		while (lastStepIndex > 1 && mRealizedSteps.get(lastStepIndex - 1).getLogicalStepIndex() == logicalIndexOfLastStep) {
			--lastStepIndex;
		}

		DebugUtilities.printDebug("The catch all step begins at " + lastStepIndex);
	}

	private SequenceProtocolEditor createSequenceProtocolEditor() {
		// While read-only, setProtocol, updateAndRefreshStepViews and refreshSequenceProtocolViews
		// log an error and do nothing. getProtocol and the read-only accessors keep working.
		return new SequenceProtocolEditor() {
			boolean readOnly = false;

			@Override
			public LayoutProtocol getProtocol() {
				return mProtocol;
			}

			@Override
			public void setProtocol(LayoutProtocol protocol) {
				if (readOnly == true) {
					DebugUtilities.printError("SequenceProtocolEditor is read only.");
					return;
				}
				// A protocol that is not a SequenceProtocol makes this cast throw
				// ClassCastException before any state changes.
				mProtocol = (SequenceProtocol) protocol;
				updateAndRefreshStepViews();

			}

			@Override
			public void updateAndRefreshStepViews() {
				if (readOnly == true) {
					DebugUtilities.printError("SequenceProtocolEditor is read only.");
					return;
				}
				// Order matters: the frame gets the new step definitions first, then realization
				// is forced, and only then do the layout and controller callbacks run, so they see
				// the new realized steps.
				mViewingFrame.getProtocolSteps().setFromStepList(mSequenceProtocolConverter.convertToStepDefinitionList(mProtocol));
				updateProtocolRealization(true);
				refreshSequenceProtocolViews();
			}

			@Override
			public void refreshSequenceProtocolViews() {
				if (readOnly == true) {
					DebugUtilities.printError("SequenceProtocolEditor is read only.");
					return;
				}
				mRefreshSequenceProtocolLayout.run();
				mRefreshSequenceControler.run();
			}

			@Override
			public void setReadOnly( boolean readOnlyFlag ) {
				readOnly = readOnlyFlag;
			}

			@Override
			public boolean isReadOnly() {
				return readOnly;
			}
		};
	}

	/**
	 * The index is clamped. Example: for a 3-element list, index 7 appends the new step at
	 * position 3, and index -2 inserts it at position 0.
	 */
	static List<StepDefinition> addNewStep(final BasicProtocolStep step, final int index, final List<StepDefinition> oldStepList) {
		List<StepDefinition> newStepList = Lists.newArrayList(oldStepList);
		StepDefinition newStep = new BasicStepDefinition(step);
		newStep = Alm3Utils.resolveStep(newStep);
		if (index >= newStepList.size()) {
			newStepList.add(newStep);
		} else if (index <= 0) {
			newStepList.add(0, newStep);
		} else {
			newStepList.add(index, newStep);
		}

		return newStepList;
	}

	/**
	 * No clamping here: an index outside 0 to size-1 makes set throw IndexOutOfBoundsException.
	 */
	static List<StepDefinition> replaceStep(final BasicProtocolStep step, final int index, final List<StepDefinition> oldStepList) {
		List<StepDefinition> newStepList = Lists.newArrayList(oldStepList);
		StepDefinition newStep = new BasicStepDefinition(step);
		newStep = Alm3Utils.resolveStep(newStep);

		newStepList.set(index, newStep);

		return newStepList;
	}

	static List<StepDefinition> removeStep(final int index, final List<StepDefinition> oldStepList) {
		List<StepDefinition> newStepList = Lists.newArrayList(oldStepList);

		// An index at or past the end returns an unchanged copy; a negative index reaches remove,
		// which throws.
		if (index < oldStepList.size()) {
			newStepList.remove(index);
		}

		return newStepList;
	}
}
