package Viewer.Layout;

import MelvaVo.DatasetInspectorCache;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;
import Viewer.Util.ViewerLog;

import com.syrobex.lib.imaging.series.SeriesHeader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * This class deals with the {@link DatasetInspectorCache} class and handles the logic required to manage it throughout
 * the current mainframe.
 *
 */
public class DatasetInspectorCacheManager {

	/**
	 * Every public method is synchronized on this instance, so lazy creation, refresh and disposal
	 * never interleave.
	 */
	private final ViewingFrame mainframe;
	/**
	 * Null until the first getInspectorCache call, and null again after clearCache.
	 */
	private DatasetInspectorCache inspectorCache = null;
	private String lastStudyId = null;

	/**
	 * Constructor.
	 *
	 * @param mainframe
	 *            The mainframe to operate on.
	 */
	public DatasetInspectorCacheManager(ViewingFrame mainframe) {
		this.mainframe = Objects.requireNonNull(mainframe);
	}

	/**
	 * Lazily retrieve the {@link DatasetInspectorCache} for this manager.
	 *
	 * @return The inspector cache.
	 */
	public synchronized DatasetInspectorCache getInspectorCache() {
		if (inspectorCache == null) {
			inspectorCache = new DatasetInspectorCache(mainframe);
		}

		return inspectorCache;
	}

	/**
	 * Dispose of the cache, to be called when the inspector cache is no longer needed.
	 */
	public synchronized void clearCache() {
		if (inspectorCache != null) {
			inspectorCache.dispose();
			inspectorCache = null;
		}
		lastStudyId = null;
	}

	/**
	 * Refresh the cache: cancel pending retrievals and load the series headers of the current study and its priors.
	 */
	public synchronized void refresh() {
		final long startTime = System.currentTimeMillis();
		// The finally block logs the duration even on the early return when there is no current
		// study.
		try {
			ViewerLog.trace("DatasetInspectorCacheManager: Refreshing the Dataset Inspector cache.");

			// Get current study and abort if none.
			Study current = this.mainframe.getTitleSubscription().getCurrentStudy();
			// With no current study, nothing is cancelled and lastStudyId keeps its old value.
			if (current == null) {
				return;
			}

			// Stops retrievals still pending for the previous study before fetching for the new
			// one. This call creates the cache if it does not exist yet.
			getInspectorCache().cancelRetrievals();
			lastStudyId = current.getId();
			loadSeriesHeaders(collectStudies(this.mainframe, current));
		} finally {
			// Log the duration of the refresh action.
			ViewerLog.trace(
					MessageFormat.format("DatasetInspectorCacheManager.refresh() took {0} ms.",
							System.currentTimeMillis() - startTime));
		}
	}

	private void loadSeriesHeaders(final List<Study> studies) {
		List<LoadedSeries> seriesList = studies.stream().map(study -> study.getSeries())
				.flatMap(Collection::stream)
				.filter(SeriesFilters.needsHeaders(mainframe))
				.collect(Collectors.toList());

		// Returns before touching the cache, so a refresh with nothing to load does not create
		// one.
		if (seriesList.isEmpty()) {
			return;
		}

		List<SeriesHeader> headers = seriesList.stream().map(LoadedSeries::getHeader).collect(Collectors.toList());
		ViewerLog.trace(MessageFormat.format(
			"DatasetInspectorCacheManager: Retrieving {0} series headers.",
			headers.size()));

		// Always create a cache if we are about to load something.
		getInspectorCache().fetchInspectorsAsync(new ArrayList<>(seriesList));
	}

	private static List<Study> collectStudies(ViewingFrame mainframe, Study current) {
		List<Study> studies = StudyPriorUtilities.findPriors(new StudyTimelineEntry(current), mainframe);
		// Adds to the list returned by findPriors, so that list must be mutable. The current study
		// ends up last, after its priors.
		studies.add(current);
		return studies;
	}
}
