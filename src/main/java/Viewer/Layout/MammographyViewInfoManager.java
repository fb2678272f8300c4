/*
 * Keeps a per-frame cache of mammography view information for the frame's current layout study and
 * its related mammography studies. Layout-study and studies-changed events rebuild the list of
 * relevant study UIDs and seed the cache from inspectors the frame's inspector cache already
 * holds. Later inspector-retrieved events from the event bus add entries only for series whose
 * study is on that list. A frame reset clears all of this, and closing the frame removes every
 * registration made in the constructor.
 */
package Viewer.Layout;

import GuiUtilities.Event.EventListener;

import MelvaVo.DatasetInspectorPrefetcher;
import MelvaVo.InspectorsRetrievedEvent;

import Viewer.Event.LayoutStudyChangedEvent;
import Viewer.Event.StudiesChangedEvent;
import Viewer.Event.FrameResetEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.FrameCloseListener;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.google.common.base.Joiner;
import com.syrobex.lib.logging.Log;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.tools.lib.concurrent.eventbus.EventReceiver;
import com.syrobex.viewer.layout.protocol.mammography.MammographyViewInfoCache;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;

public class MammographyViewInfoManager
{
	final ViewingFrame frame;
	final EventListener<FrameResetEvent> resetListener;
	final EventListener<? extends EventObject> eventListener;
	final EventReceiver busReceiver;

	private final FrameCloseListener frameCloseListener;

	/**
	 * Study UIDs that decide which incoming inspector events are kept; rebuilt in full on each
	 * refresh and handed out only as copies.
	 */
	private final List<String> relevantStudyUids = new ArrayList<>();

	private final Log logger = PrefixLogger.createWithName("MammographyViewInfoManager");

	/**
	 * Replaced rather than cleared on reset or on a new layout study, so a reference obtained
	 * earlier from getViewInfoCache keeps the old contents.
	 */
	private MammographyViewInfoCache viewInfoCache = new MammographyViewInfoCache();
	/**
	 * UID of the layout study the cache was built for; while it is null, the next mammography
	 * refresh always starts a fresh cache.
	 */
	private String layoutStudyUid;

	private List<Study> relevantStudies;

	public MammographyViewInfoManager(final ViewingFrame p_frame)
	{
		frame = p_frame;
		busReceiver = this::onCachedInspectorsEvent;
		frame.getEventBus().subscribe(busReceiver, InspectorsRetrievedEvent.class);
		// One listener serves both LayoutStudyChanged and StudiesChanged events, since each needs
		// the same full refresh; it is kept in a field so the close listener can remove exactly
		// this instance.
		eventListener = (final EventObject p_event) -> refreshRelevantStudies(p_event);
		frame.addListener(LayoutStudyChangedEvent.class, eventListener);
		frame.addListener(StudiesChangedEvent.class, eventListener);
		resetListener = (final FrameResetEvent p_event) -> reset();
		frame.addListener(FrameResetEvent.class, resetListener);
		frameCloseListener = createFrameCloseListener();
		frame.addFrameCloseListener(frameCloseListener);
	}

	/**
	 * Synchronized with refreshRelevantStudies, so a lookup never sees the UID list half rebuilt.
	 * Events for studies outside the list are logged and dropped, not queued.
	 */
	private synchronized void onCachedInspectorsEvent(final Object p_event)
	{
		if (!(p_event instanceof InspectorsRetrievedEvent))
		{
			return;
		}

		final InspectorsRetrievedEvent inspectorsRetrievedEvent = (InspectorsRetrievedEvent) p_event;
		final LoadedSeries displayedSeries = inspectorsRetrievedEvent.getSeries();
		logger.printTrace(
				MessageFormat.format(
						"Received CachedDatasetInspectorsEvent for seriesInstanceUID {0}.", displayedSeries.getSeriesInstanceUid()));

		if (relevantStudyUids.contains(displayedSeries.getStudy().getStudyInstanceUid()))
		{
			logger.printTrace(
					"Series' study was part of the relevant study list. Creating MammographyViewInfo out of its DatasetInspectors, and adding them to the MVI cache.");
			final DatasetInspectorPrefetcher inspectorsCache = inspectorsRetrievedEvent.getInspectorCache();
			viewInfoCache.addViewInfosForDatasetInspectors(inspectorsCache.getInspectors(displayedSeries));
		} else
		{
			logger.printTrace("Series' study was NOT part of the relevant study list. Ignoring the event.");
		}
	}

	public List<String> getRelevantStudyUids()
	{
		// A copy, so callers cannot alter the list the event filter reads.
		return new ArrayList<>(relevantStudyUids);
	}

	public MammographyViewInfoCache getViewInfoCache()
	{
		return viewInfoCache;
	}

	private FrameCloseListener createFrameCloseListener()
	{
		return new FrameCloseListener()
		{
			@Override
			public void frameClosed(final ViewingFrame p_closedFrame)
			{
				// Undoes each registration from the constructor, including this listener itself,
				// so the closed frame no longer calls into the manager.
				frame.getEventBus().unsubscribe(busReceiver, InspectorsRetrievedEvent.class);
				frame.removeListener(LayoutStudyChangedEvent.class, eventListener);
				frame.removeListener(StudiesChangedEvent.class, eventListener);
				frame.removeListener(FrameResetEvent.class, resetListener);
				frame.removeFrameCloseListener(this);
			}
		};
	}

	/**
	 * Runs on every FrameResetEvent and drops the list, the cache and the remembered layout study.
	 */
	private void reset()
	{
		logger.printTrace("Resetting.");
		relevantStudyUids.clear();
		viewInfoCache = new MammographyViewInfoCache();
		layoutStudyUid = null;
	}

	/**
	 * Example: a mammography layout study S with one related mammography prior P and one related
	 * study of another modality yields a UID list of S and P, in Study's natural order. If S was
	 * already the tracked layout study, the cache keeps its entries and only gains more from the
	 * inspector cache.
	 */
	private synchronized void refreshRelevantStudies(final EventObject p_event)
	{
		logger.printTrace(
				MessageFormat.format(
						"Received a {0} event. Refreshing the MammoViewInfoManager relevant study list data.", p_event
								.getClass().getSimpleName()));
		final Study layoutStudy = frame.getLayoutState().getLayoutStudy();
		if ((layoutStudy != null) && isRelevantModality(layoutStudy))
		{
			// Same study: the cache is kept and only receives additions below. A different study,
			// or no tracked study, discards it.
			if (!isSameLayoutStudy(layoutStudy))
			{
				logger.printTrace("refreshMammoViewInfoCache() - layoutStudy is new. Clearing the cache.");
				viewInfoCache = new MammographyViewInfoCache();
				layoutStudyUid = layoutStudy.getStudyInstanceUid();
			}
			relevantStudies = findRelevantStudies(frame, layoutStudy);
			relevantStudyUids.clear();
			relevantStudyUids.addAll(toStudyUids(relevantStudies));
			logger.printTrace(
					MessageFormat.format(
							"refreshMammoViewInfoCache() - relevant studies list has {0} entries: \n{1}", relevantStudyUids
									.size(), Joiner.on('\n').join(relevantStudyUids)));

			logger.printTrace("Looking for existing dataset inspectors in the cache.");

			final DatasetInspectorPrefetcher inspectorCache = frame.getLayoutState().getDataContext().getInspectorCache();
			for (final Study relevantStudy : relevantStudies)
			{
				final List wInspectors = inspectorCache.getInspectorsForStudy(relevantStudy);
				viewInfoCache.addViewInfosForDatasetInspectors(wInspectors);
			}
		} else
		{
			// Ensure the relevant study list is empty.
			relevantStudyUids.clear();
			// The cache itself is left as is here and is only replaced by the next mammography
			// layout study or by a reset.
			layoutStudyUid = null;
		}
	}

	private static List<String> toStudyUids(final Collection<Study> p_relevantStudies)
	{
		return p_relevantStudies.stream().map(s -> s.getStudyInstanceUid()).collect(Collectors.toList());
	}

	private static boolean isRelevantModality(final Study p_study)
	{
		return LogicalModality.MAMMOGRAPHY.equals(p_study.getLogicalModality());
	}

	private boolean isSameLayoutStudy(final Study p_layoutStudy)
	{
		return p_layoutStudy.getStudyInstanceUid().equals(layoutStudyUid);
	}

	private static List<Study> findRelevantStudies(final ViewingFrame p_viewingFrame, final Study p_layoutStudy)
	{
		final List<Study> timelineEntries =
				LayoutState.findRelatedStudies(new StudyTimelineEntry(p_layoutStudy), p_viewingFrame);
		final List<Study> studies = new ArrayList<>(timelineEntries);
		studies.add(p_layoutStudy);
		// The layout study is added to its related studies, only mammography studies are kept, and
		// the result is sorted by natural ordering, which needs Study to be Comparable or sorting
		// throws ClassCastException.
		return studies.stream().filter(s -> isRelevantModality(s)).sorted().collect(Collectors.toList());
	}
}
