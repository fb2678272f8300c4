package com.syrobex.viewer.layout.protocol;

import MelvaVo.ChronologyKey;
import MelvaVo.ChronologyTag;
import MelvaVo.ChronologyTags;
import MelvaVo.DatasetInspector;
import MelvaVo.DatasetInspectorPrefetcher;
import MelvaVo.MatchContext;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.StudyInfo.ProtocolTimelines;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;
import Viewer.StudyInfo.Timeline;
import Viewer.Util.LogicalModality;
import Viewer.Util.ViewerLog;
import Viewer.Util.ModalityConverter;
import Viewer.View3D.Fovia.AutoStackedDatasets;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.viewer.layout.protocol.datasettype.AnyDatasetType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * A step whose {@link MonitorLayout}s exactly map to either real or empty views.
 */
public class RealizedStep {
	private final BasicProtocolStep mProtocolStep;
	private final Optional<BasicProtocolStep> mOriginalBasicProtocolStep;
	private final StepIndex mStepIndex;
	private Comparator<ImageDataset> mDatasetComparator;

	public RealizedStep(UUID protocolId, List<MonitorLayout> views, Set<StepOption> stepOptions,
			int logicalStepIndex, Comparator<LoadedSeries> datasetComparator) {
		this(protocolId, views, stepOptions, logicalStepIndex, Optional.empty(),
			 datasetComparator);
	}

	public RealizedStep(UUID protocolId, List<MonitorLayout> views, Set<StepOption> stepOptions,
			int logicalStepIndex, BasicProtocolStep originalBasicProtocolStep,
			Comparator<LoadedSeries> datasetComparator) {
		this(protocolId, views, stepOptions, logicalStepIndex, Optional.of(originalBasicProtocolStep),
			 datasetComparator);
	}

	private RealizedStep(UUID protocolId, List<MonitorLayout> views, Set<StepOption> stepOptions,
			int logicalStepIndex, Optional<BasicProtocolStep> originalBasicProtocolStep,
			Comparator<LoadedSeries> datasetComparator) {
		checkViews(views);

		// This step uses the given views. The original step is kept apart and is used only for
		// display and step matching.
		mProtocolStep = new BasicProtocolStep(protocolId, views, stepOptions, logicalStepIndex);
		mOriginalBasicProtocolStep = originalBasicProtocolStep;
		mStepIndex = new StepIndex(protocolId, logicalStepIndex);
		// A dataset with no series orders before one that has a series. When both have a series,
		// the order is the supplied series comparator's.
		mDatasetComparator = (dataset1, dataset2) -> {
			LoadedSeries series1 = dataset1.getSeries();
			if (series1 == null) {
				return -1;
			}
			LoadedSeries series2 = dataset2.getSeries();
			if (series2 == null) {
				return 1;
			}
			return datasetComparator.compare(series1, series2);
		};
	}

	/**
	 * Gets the index of this step.
     *
	 * @return the index of this step
	 */
	public StepIndex getStepIndex() {
		return mStepIndex;
	}

	/**
	 * Gets the original protocol step, if any.
	 *
	 * @return the original protocol step, or empty if none
	 */
	public Optional<BasicProtocolStep> getOriginalBasicProtocolStep() {
		return mOriginalBasicProtocolStep;
	}

	/**
	 * Gets the protocol step that is for display of this step: the original protocol step if present,
	 * otherwise this step's own protocol step.
	 * @return the protocol step
	 */
	public BasicProtocolStep getProtocolStepForDisplay() {
		return mOriginalBasicProtocolStep.orElse(mProtocolStep);
	}

	/**
	 * Gets the monitor layouts
	 *
	 * @return the monitor layouts
	 */
	public List<MonitorLayout> getRealizedMonitorLayouts() {
		return RealizedStepUtils.getMonitorLayouts(mProtocolStep);
	}

	/**
	 * The logical step index.
     *
	 * @return the index of this step
	 */
	public int getLogicalStepIndex() {
		return mProtocolStep.getLogicalStepIndex();
	}

	/**
	 * Returns the {@link StepOption}s associated with this step.
	 *
	 * @return the set of step options
	 */
	public Set<StepOption> getStepOptions() {
		return mProtocolStep.getStepOptions();
	}

	public Predicate<RealizedStep> getStepMatchPredicate() {
		Predicate<BasicProtocolStep> stepMatchPredicate = getProtocolStepForDisplay().getStepMatchPredicate();
		// Steps are compared by their display steps, which means the original step when there is
		// one.
		return step -> stepMatchPredicate.test(step.getProtocolStepForDisplay());
	}

	/**
	 * Gets the datasets matching the views in this step.
     *
	 * @param timelines the protocol timelines
	 * @param datasetInspectorCache the dataset inspectors
	 * @param matchContext the match context
	 * @param useFallbackRules whether views of the monitor layouts without a match may be
     *            replaced by "any" views in the returned monitor layouts
	 * @return a map of datasets by their matching views
	 */
	public StepViewsMatchResult<ImageDataset> getMatchingDatasets(ProtocolTimelines timelines,
			DatasetInspectorPrefetcher datasetInspectorCache, MatchContext matchContext, boolean useFallbackRules) {
		List<MonitorLayout> monitorLayouts = getRealizedMonitorLayouts();
		List<ViewDescription> allViews =
				RealizedStepUtils.filterEmptyViews(RealizedStepUtils.getViewDescriptions(monitorLayouts));
		LinkedHashMultimap<ViewDescription, ImageDataset> viewsMatches =
				getMatchingDatasets(timelines, datasetInspectorCache, matchContext,
									new HashSet<>(allViews));
		return fillAnyViews(monitorLayouts, allViews, viewsMatches,
							key -> RealizedStep.getAllDatasets(key, timelines),
							mDatasetComparator, useFallbackRules);
	}

	private static LinkedHashMultimap<ViewDescription, ImageDataset> getMatchingDatasets(
			ProtocolTimelines timelines, DatasetInspectorPrefetcher datasetInspectorCache,
			MatchContext matchContext, Set<ViewDescription> allViews) {
		LinkedHashMultimap<ImageDataset, ViewDescription> allMatches = matchViewsDatasets(timelines,
																						  datasetInspectorCache,
																						  matchContext, allViews);
		return mapViewsToDatasets(allMatches);
	}

	@VisibleForTesting
	static Set<ViewDescription> getAnyViewDescriptions(Collection<ViewDescription> views) {
		return views.stream().filter(RealizedStepUtils::isAnyView).collect(Collectors.toSet());
	}

	@VisibleForTesting
	static StepViewsMatchResult<ImageDataset> fillAnyViews(List<MonitorLayout> monitorLayouts, List<ViewDescription> views,
			LinkedHashMultimap<ViewDescription, ImageDataset> matchedViews, Function<ChronologyKey,
			List<ImageDataset>> datasetsGetterByChronology, Comparator<ImageDataset> datasetComparator,
			boolean useFallbackRules) {
		// Starts as a copy, so any-view entries can be added without changing the caller's map.
		LinkedHashMultimap<ViewDescription, ImageDataset> results = LinkedHashMultimap.create(matchedViews);

		// Matches of non-any views which are present in the layout
		Set<ImageDataset> nonAnyViewsMatches = getVisibleItems(matchedViews, views);

		//   Fill "any" view slots
		Set<ViewDescription> anyViews = getAnyViewDescriptions(views);
		// Views are grouped by modality plus chronology tag, so each study's datasets are fetched
		// once for all of its any views.
		Multimap<ChronologyKey, ViewDescription> anyViewsByChronology = mapViewsByChronology(anyViews);
		for (ChronologyKey chronologyKey : anyViewsByChronology.keySet()) {
			List<ImageDataset> chronologyDatasets = datasetsGetterByChronology.apply(chronologyKey);
			if (chronologyDatasets.isEmpty()) {
				continue;
			}

			// Add any unmatched ImageDatasets to the 'ANY' views in order
			Set<ImageDataset> prioritizedImageDatasets = buildPrioritizedItemsSet(nonAnyViewsMatches,
																				  chronologyDatasets,
																				  datasetComparator);
			if (prioritizedImageDatasets.isEmpty()) {
				continue;
			}

			Collection<ViewDescription> anyViewsWithChronologyKey = anyViewsByChronology.get(chronologyKey);
			for (ViewDescription view : anyViewsWithChronologyKey) {
				// An any view with no modality takes every remaining dataset. One with a modality
				// takes only datasets of that logical modality, and gets no entry if none match.
				Optional<LogicalModality> anyViewModality = view.getDatasetType().getModality();
				if (!anyViewModality.isPresent()) {
					results.putAll(view, prioritizedImageDatasets);
				} else {
					List<ImageDataset> datasets = filterDatasetsByModality(prioritizedImageDatasets,
																		   anyViewModality.get());
					if (!datasets.isEmpty()) {
						results.putAll(view, datasets);
					}
				}
			}
		}

		// Without fallback rules, the layouts are returned as given, and unmatched views stay in
		// place.
		if (!useFallbackRules) {
			return new StepViewsMatchResult<>(results, monitorLayouts);
		} else {
			// The counters hold the visible slots each non-any view can still fill.
			// processMonitorLayout decrements them slot by slot, so later occurrences of a view
			// past its match count become candidates for replacement.
			Map<ViewDescription, Integer> viewCounters = getVisibleNonAnyViewsCounters(matchedViews, views);
			// Mutable per-view candidate lists. Slots consume them from the front.
			Map<ViewDescription, List<ImageDataset>> anyViewMap = createViewItemsMap(anyViews, results);
			// Every dataset already shown, including any-view ones. Fallback slots add to it as
			// they claim datasets.
			Set<ImageDataset> matchedDatasets = getAllVisibleItems(results, views);
			// The counters, candidate lists and matched set are shared across monitors. Layouts
			// earlier in the list claim datasets first.
			List<MonitorLayout> processedMonitorLayouts = monitorLayouts.stream().map(monitorLayout -> {
				List<ViewDescription> newViewDescriptions =
						processMonitorLayout(monitorLayout, datasetsGetterByChronology, datasetComparator,
											 matchedDatasets, viewCounters, anyViewMap, results);
				return new DefaultMonitorLayout(monitorLayout.getSeriesGrid(), newViewDescriptions);
			}).collect(Collectors.toList());

			return new StepViewsMatchResult<>(results, processedMonitorLayouts);
		}
	}

	private static List<ImageDataset> filterDatasetsByModality(
			Collection<ImageDataset> datasets, LogicalModality modality) {
		// NONE modality matches no dataset.
		if (LogicalModality.NONE.equals(modality)) {
			return new ArrayList<>();
		}
		return datasets.stream().filter(dataset -> modality.equals(getLogicalModality(dataset)))
				.collect(Collectors.toList());
	}

	private static LogicalModality getLogicalModality(ImageDataset dataset) {
		// The logical modality is derived from the series modality in the DICOM object.
		Modality typedModality =
				Modality.getInstance(dataset.getDicomObject().getSeriesModality());
		return ModalityConverter.getInstance().toLogicalModality(typedModality);
	}

	static <T> Map<ViewDescription, List<T>> createViewItemsMap(Set<ViewDescription> anyViews,
			LinkedHashMultimap<ViewDescription, T> matchedViews) {
		Map<ViewDescription, List<T>> anyViewsMap = new HashMap<>();
		// Each list is copied. processMonitorLayout removes entries from these lists, and the copy
		// keeps those removals from changing the multimap the result is built from.
		anyViews.stream().forEach(view -> anyViewsMap.put(view, new ArrayList<>(matchedViews.get(view))));
		return anyViewsMap;
	}

	@VisibleForTesting
	static List<ViewDescription> processMonitorLayout(MonitorLayout layout,
			Function<ChronologyKey, List<ImageDataset>> datasetsGetterByChronology,
			Comparator<ImageDataset> datasetComparator, Set<ImageDataset> matchices,
			Map<ViewDescription, Integer> viewCounters, Map<ViewDescription, List<ImageDataset>> anyViews,
			LinkedHashMultimap<ViewDescription, ImageDataset> matchedViews) {
		return layout.getViewDescriptions().stream().map(view -> {
			if (RealizedStepUtils.isEmptyView(view)) {
				return view;
			}

			// An any-view slot consumes its next candidate. Once the candidates run out, the slot
			// stays as it is with nothing assigned.
			if (RealizedStepUtils.isAnyView(view)) { // specifically downgrade ANY which already has a match
				List<ImageDataset> matchedDatasets = anyViews.get(view);
				if (matchedDatasets == null || matchedDatasets.isEmpty()) {
					return view;
				}
				matchedDatasets.remove(0);
				anyViews.put(view, matchedDatasets);
			} else {
				// The view keeps its own slot while it still has an unused visible match.
				Integer counter = viewCounters.get(view);
				if (counter != null && counter > 0) {
					decreaseViewCounter(viewCounters, view);
					return view;
				}
				// Past its matches, the slot borrows the next candidate of an existing any view
				// with the same chronology.
				Optional<ViewDescription> anyViewOpt = findAnyView(anyViews.keySet(), view);
				if (anyViewOpt.isPresent()) {
					List<ImageDataset> candidates = anyViews.get(anyViewOpt.get());
					if (candidates.isEmpty()) {
						return view;
					}

					matchices.add(candidates.remove(0));
					anyViews.put(anyViewOpt.get(), candidates);
					return anyViewOpt.get();
				}

				// No any view exists for this chronology yet. A 1x1 any view is created and filled
				// with the study's datasets that are not yet shown, in comparator order. It is
				// added to matchedViews so the result maps it, and registered in anyViews so later
				// slots of the same chronology reuse it.
				ViewDescription anyViewDescription =
						createAnyView(view.getChronologyTag(), view.getChronologyModality());
				List<ImageDataset> allDatasets = datasetsGetterByChronology.
						apply(new ChronologyKey(anyViewDescription.getChronologyModality(),
												anyViewDescription.getChronologyTag()));
				allDatasets.removeAll(matchices);
				if (allDatasets.isEmpty()) {
					return view;
				}
				Collections.sort(allDatasets, datasetComparator);
				matchedViews.putAll(anyViewDescription, allDatasets);
				List<ImageDataset> candidates = new ArrayList<>(allDatasets);
				matchices.add(candidates.remove(0));
				anyViews.put(anyViewDescription, candidates);
				return anyViewDescription;
			}
			// Reached only by an any view that has just consumed a candidate.
			return view;
		}).collect(Collectors.toList());
	}

	@VisibleForTesting
	static Optional<ViewDescription> findAnyView(Set<ViewDescription> viewDescriptions,
			ViewDescription viewDescription) {
		// Chronology tag and chronology modality must both match. Only the plain AnyDatasetType
		// instance qualifies, even if other dataset types report isAny.
		return viewDescriptions.stream().filter(
				candidate -> {
					boolean sameChronology =
							viewDescription.getChronologyTag().equals(candidate.getChronologyTag())
									&& viewDescription.getChronologyModality()
									.equals(candidate.getChronologyModality());
					return sameChronology && AnyDatasetType.INSTANCE.equals(candidate.getDatasetType());
				}).findFirst();
	}

	@VisibleForTesting
	static void decreaseViewCounter(Map<ViewDescription, Integer> viewCounters, ViewDescription view) {
		// Views without a counter are left untouched, and counts never go below zero.
		Integer currentValue = viewCounters.get(view);
		if (currentValue != null) {
			viewCounters.put(view, Math.max(currentValue - 1, 0));
		}
	}

	private static ViewDescription createAnyView(ChronologyTag chronologyTag, LogicalModality modality) {
		// Fallback any views show a single 1x1 grid.
		return DefaultViewDescription.create(AnyDatasetType.INSTANCE, chronologyTag, modality, false, new Grid(1, 1));
	}

	@VisibleForTesting
	static Multimap<ChronologyKey, ViewDescription> mapViewsByChronology(Set<ViewDescription> views) {
		Multimap<ChronologyKey, ViewDescription> anyViewMatches = LinkedHashMultimap.create();
		views.forEach(view -> anyViewMatches.put(new ChronologyKey(view.getChronologyModality(),
																   view.getChronologyTag()), view));
		return anyViewMatches;
	}

	@VisibleForTesting
	static <T> Set<T> buildPrioritizedItemsSet(Collection<T> excludedItems, Collection<T> allItems,
			Comparator<T> comparator) {
		// The LinkedHashSet keeps the sorted order and drops repeats. For example, with all = [c,
		// a, b, a], excluded = [b] and alphabetical order, the result is {a, c}.
		List<T> result = new ArrayList<>(allItems);
		result.removeAll(excludedItems);
		Collections.sort(result, comparator);
		return new LinkedHashSet<>(result);
	}

	private static List<ImageDataset> getAllDatasets(ChronologyKey chronologyKey,
													 ProtocolTimelines protocolTimelines) {
		// A chronology with no resolvable study yields an empty list.
		Optional<Study> optionalViewStudy = getViewStudy(chronologyKey, protocolTimelines);
		if (!optionalViewStudy.isPresent()) {
			return new ArrayList<>();
		}

		return RealizedStepUtils.getDatasets(optionalViewStudy.get());
	}

	/**
	 * Returns a prefiltered set of items from the resulting map.
	 * This method is used for getting datasets from the defined ViewDescription's
	 * 
	 * @param results
	 *            a LinkedHashMultimap of ViewDescription to ImagesDatasets
	 * @param views
     *            a List of ViewDescriptions that have been or will be displayed
     *            on the monitor for this Step
	 * @return a set of visible ImageDatasets
	 */
	@VisibleForTesting
	static <T> Set<T> getVisibleItems(LinkedHashMultimap<ViewDescription, T> results,
			List<ViewDescription> views) {
		// Counts only non-any views, so any-view entries never count as visible here.
		Map<ViewDescription, Integer> viewCounters = getVisibleNonAnyViewsCounters(results, views);
		return getVisibleItems(results, viewCounters);
	}

	@VisibleForTesting
	static <T> Set<T> getAllVisibleItems(LinkedHashMultimap<ViewDescription, T> results, List<ViewDescription> views) {
		// Counts every view, any views included.
		Map<ViewDescription, Integer> viewCounters = getVisibleViewsCounters(results, views);
		return getVisibleItems(results, viewCounters);
	}

	/**
	 * Returns a set of filtered items from the resulting map.
	 *
	 * @param results a LinkedHashMultimap of ViewDescription to ImagesDatasets
	 * @param viewCounters a Map of ViewDescriptions to how many instances of them
	 *                     (i.e. how many ImageDatasets) are needed
	 * @return a set of visible ImageDatasets
	 */
	static <T> Set<T> getVisibleItems(LinkedHashMultimap<ViewDescription, T> results,
			Map<ViewDescription, Integer> viewCounters) {
		// Takes the first `counter` datasets of each view in multimap insertion order. The counter
		// never exceeds the view's match count, so get(i) stays in range. A dataset visible in
		// several views appears once in the set.
		return viewCounters.entrySet().stream().map(entry -> {
			ViewDescription view = entry.getKey();
			Integer counter = entry.getValue();
			ArrayList<T> imageDatasets = new ArrayList<>(results.get(view));
			return IntStream.range(0, counter).mapToObj(i -> imageDatasets.get(i)).
					collect(Collectors.toList());
		}).flatMap(List::stream).collect(Collectors.toSet());
	}

	/**
	 * Returns a map of non-any ViewDescriptions to a minimum between
	 * how many needed, based on the layout, and how many are available
	 *
	 * @param results a LinkedHashMultimap of ViewDescription to ImagesDatasets
	 * @param views a List of ViewDescriptions that are being used in the
     *              layout for this step
	 * @return a map of the non-any views in the layout to the min(number of 
	 *         image datasets for that view, number needed) 
	 */
	private static <T> Map<ViewDescription, Integer> getVisibleNonAnyViewsCounters(
			LinkedHashMultimap<ViewDescription, T> results, Collection<ViewDescription> views) {
		return getVisibleViewsCounters(results, views, view -> !RealizedStepUtils.isAnyView(view));
	}

	/**
	 * Returns a map of all ViewDescriptions to a minimum between
	 * how many needed, based on the layout, and how many are available
	 *
	 * @param results a LinkedHashMultimap of ViewDescription to ImagesDatasets
	 * @param views a List of ViewDescriptions that are being used in the
     *              layout for this step
	 * @return a map of the views in the layout to the min(number of
     *         image datasets for that view, number needed)
	 */
	private static <T> Map<ViewDescription, Integer> getVisibleViewsCounters(
			LinkedHashMultimap<ViewDescription, T> results, Collection<ViewDescription> views) {
		return getVisibleViewsCounters(results, views, view -> true);
	}

	@SuppressWarnings("WeakerAccess")
	private static <T> Map<ViewDescription, Integer> getVisibleViewsCounters(
			LinkedHashMultimap<ViewDescription, T> results, Collection<ViewDescription> views,
			Predicate<ViewDescription> predicate) {
		Map<ViewDescription, Integer> viewCounters = new HashMap<>();
		// Each occurrence of a view in the layout asks for one more dataset, capped at the number
		// available. For example, a view placed three times with two matches gets 2, and a view
		// with no matches gets 0.
		views.stream().filter(predicate).forEach(view -> {
			Collection<T> matchingItems = results.get(view);
			int viewMaxItems = matchingItems.size();
			int currentItems = viewCounters.containsKey(view) ? viewCounters.get(view) : 0;
			viewCounters.put(view, Math.min(currentItems + 1, viewMaxItems));
		});
		return viewCounters;
	}

	private static LinkedHashMultimap<ImageDataset, ViewDescription> matchViewsDatasets(
			ProtocolTimelines timelines, DatasetInspectorPrefetcher datasetInspectorCache,
			MatchContext matchContext, Set<ViewDescription> allViews) {
		// Matches are keyed by dataset first and then inverted. Each view's datasets therefore
		// follow the order in which any view first matched them, not the view's own match order.
		LinkedHashMultimap<ImageDataset, ViewDescription> results = LinkedHashMultimap.create();

		// Any views are not matched here. fillAnyViews fills them afterwards from the remaining
		// datasets.
		allViews.stream().filter(view -> !RealizedStepUtils.isAnyView(view)).forEach(view -> {
			List<ImageDataset> viewDataset = getMatchingDatasets(view, timelines, datasetInspectorCache, matchContext);
			viewDataset.forEach(imageDataset -> results.put(imageDataset, view));
		});

		return results;
	}

	private static LinkedHashMultimap<ViewDescription, ImageDataset> mapViewsToDatasets(
			LinkedHashMultimap<ImageDataset, ViewDescription> allMatches) {
		LinkedHashMultimap<ViewDescription, ImageDataset> results = LinkedHashMultimap.create();

		allMatches.keySet().forEach(imageDataset -> {
			Set<ViewDescription> views = allMatches.get(imageDataset);
			views.forEach(view -> results.put(view, imageDataset));
		});

		return results;
	}

	/**
	 * Gets the matching datasets for a {@link ViewDescription}.
	 * @param viewDescription the view description
	 * @param timelines the protocol timelines
	 * @param datasetInspectorCache the dataset inspectors
	 * @param matchContext the match context
	 * @return the matching datasets
	 */
	public static List<ImageDataset> getMatchingDatasets(ViewDescription viewDescription,
			ProtocolTimelines timelines, DatasetInspectorPrefetcher datasetInspectorCache,
			MatchContext matchContext) {
		Optional<Study> optionalViewStudy = getViewStudy(
				new ChronologyKey(viewDescription.getChronologyModality(), viewDescription.getChronologyTag()),
				timelines);
		if (!optionalViewStudy.isPresent()) {
			return new ArrayList<>();
		}

		List<DatasetInspector> datasetInspectors = datasetInspectorCache.getInspectorsForStudy(optionalViewStudy.get());
		List<ImageDataset> candidates = RealizedStepUtils.getDatasets(optionalViewStudy.get());
		// The strict pass runs first. The series-description rule is dropped only when the strict
		// pass finds nothing, so the relaxed pass never adds to strict matches.
		List<ImageDataset> matchedDatasets = getMatchedDatasets(viewDescription, candidates, datasetInspectors,
																matchContext, false);
		if (matchedDatasets.isEmpty()) {
			matchedDatasets = getMatchedDatasets(viewDescription, candidates, datasetInspectors,
														 matchContext, true);
			if (!matchedDatasets.isEmpty()) {
				ViewerLog.info("Matched datasets to view " + viewDescription + " using fallback options.");
			}
		}
		return matchedDatasets;
	}

	private static Optional<Study> getViewStudy(ChronologyKey viewStudyKey, ProtocolTimelines protocolTimelines) {
		// Throws IllegalStateException for the NONE chronology. The constructor's checkViews
		// rejects such views up front.
		Preconditions.checkState(viewStudyKey.getChronologyTag() != ChronologyTags.NONE,
				"Cannot have [" + ChronologyTags.NONE.getLabel() + "] chronology in realized steps");
		Optional<Timeline> optionalProtocolTimeline = protocolTimelines.getTimeline(viewStudyKey.getModality());
		// Empty when there is no timeline for the modality or no study for the tag.
		Study viewStudy = optionalProtocolTimeline.isPresent()
				? optionalProtocolTimeline.get().getStudy(viewStudyKey.getChronologyTag()) : null;
		return Optional.ofNullable(viewStudy);
	}

	private static List<ImageDataset> getMatchedDatasets(ViewDescription viewDescription,
			Collection<ImageDataset> datasets, Collection<DatasetInspector> inspectors,
			MatchContext matchContext, boolean ignoreSeriesDescriptionRule) {
		return datasets.stream()
					   .filter(dataset -> !AutoStackedDatasets.isAutoStacked(dataset))
					   .filter(dataset -> viewDescription.matches(new DatasetInspector(dataset), inspectors,
																  matchContext, ignoreSeriesDescriptionRule))
					   .collect(Collectors.toList());
	}

	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("RealizedStep");
		stringBuilder.append(" ").append(Integer.toHexString(System.identityHashCode(this))).append(": ");

		Iterator<MonitorLayout> monitorLayoutsIter = getRealizedMonitorLayouts().iterator();
		while (monitorLayoutsIter.hasNext()) {
			MonitorLayout monitorLayout = monitorLayoutsIter.next();

			// Produces "columns x rows" followed by each view's tag and type, e.g. "2x1 tagA
			// typeA, tagB typeB; 1x1 tagC typeC".
			stringBuilder.append(monitorLayout.getSeriesGrid().getColumns());
			stringBuilder.append("x").append(monitorLayout.getSeriesGrid().getRows());

			Iterator<ViewDescription> viewsIter = monitorLayout.getViewDescriptions().iterator();
			while (viewsIter.hasNext()) {
				ViewDescription view = viewsIter.next();
				stringBuilder.append(" ").append(view.getChronologyTag());
				stringBuilder.append(" ").append(view.getDatasetType());
				if (viewsIter.hasNext()) {
					stringBuilder.append(",");
				}
			}
			if (monitorLayoutsIter.hasNext()) {
				stringBuilder.append("; ");
			}
		}

		return stringBuilder.toString();
	}

	private static void checkViews(List<MonitorLayout> monitorLayouts) {
		for (MonitorLayout monitorLayout : monitorLayouts) {
			for (ViewDescription description : monitorLayout.getViewDescriptions()) {
				// Throws IllegalArgumentException at construction if any view, including empty
				// ones, has the NONE chronology tag.
				Preconditions.checkArgument(
						description.getChronologyTag() != ChronologyTags.NONE, "Invalid chronology tag["
								+ description.getChronologyTag().getLabel() + "] for a RealizedStep: "
								+ description);
			}
		}
	}
}
