package Viewer.Layout;

import MelvaVo.ChronologyTags;
import MelvaVo.StackingUpdater;
import MelvaVo.ViewStateUpdater;

import Viewer.Gui.Mainframe.MainframeActions;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Gui.ViewingArea.ViewingGridCell;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorGroup;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorManager;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorSpec;
import Viewer.Session.SessionContext;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.ImageReference;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;
import Viewer.Util.LogicalModality;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.dicomstorage.DicomStorageLog;
import com.syrobex.worklist.integration.OrderId;

import java.util.ArrayList;
import java.util.List;

/**
 * An abstract viewing area layout strategy. A layout is represented by a configuration of virtual monitors and a list
 * of layout entries.
 */
public abstract class AbstractLayoutStrategy implements LayoutStrategy
{
	protected final ViewingArea viewingArea;
	protected final SavedLayout savedLayout;

	/**
	 * Builds a layout strategy using the supplied configuration.
	 *
	 * @throws NullPointerException
	 *           if any argument is null
	 */
	public AbstractLayoutStrategy(final SavedLayout p_savedLayout, final ViewingArea p_viewingArea)
	{
		savedLayout = Preconditions.checkNotNull(p_savedLayout);
		viewingArea = Preconditions.checkNotNull(p_viewingArea);

		setupVirtualMonitors();
		initializeLayout();
	}

	/**
	 * When the requested count matches the current configuration, the default arrangement is kept;
	 * otherwise a Grid(1, count) arrangement is used.
	 */
	private VirtualMonitorGroup createVirtualMonitorGroup(final int p_virtualMonitorCount)
	{
		final int currentVirtualMonitorCount = viewingArea.getMonitorConfiguration().getMonitorCount();
		final VirtualMonitorGroup builder =
				VirtualMonitorGroup.create().withSpec(VirtualMonitorSpec.defaultArrangement());

		if (p_virtualMonitorCount == currentVirtualMonitorCount)
		{
			return builder;
		} else
		{
			DebugUtilities.printTrace("Setup the virtual monitor count to[" + p_virtualMonitorCount
					+ "] to match the layout configuration. The actual virtual monitor count is [" + currentVirtualMonitorCount
					+ "]");

			return builder.withSpec(VirtualMonitorSpec.arrangement(new Grid(1, p_virtualMonitorCount)));
		}
	}

	/**
	 * Creates the monitor arrangement for this layout, based on the configuration.
	 */
	private void setupVirtualMonitors()
	{
		final int virtualMonitorCount = computeVirtualMonitorCount();
		VirtualMonitorGroup vmGroup = createVirtualMonitorGroup(virtualMonitorCount);
		Grid monitorGrid = GridFactory.createMonitorGrid(virtualMonitorCount, savedLayout.getLayoutGrid());

		viewingArea.getVirtualMonitorManager().applyGroup(
				vmGroup.withSpec(VirtualMonitorSpec.gridLayout(monitorGrid)).build());

		assignOrdersToCells();
	}

	/**
	 * This forces 1 virtual monitor only when the layout study is of SINGLE_MONITOR_MODALITY and
	 * the layout grid has exactly one cell; otherwise the display settings decide. The main frame
	 * actions must be a ViewingFrame, or the cast throws.
	 */
	private int computeVirtualMonitorCount()
	{
		final MainframeActions mainframeActions = viewingArea.getMainframeActions();
		final int systemVmCount = mainframeActions.getDisplaySettings().getVirtualMonitorCount();
		final Study currentStudy = ((ViewingFrame)mainframeActions).getLayoutState().getLayoutStudy();
		if (currentStudy != null && LogicalModality.SINGLE_MONITOR_MODALITY.equals(currentStudy.getLogicalModality()) && savedLayout.getLayoutGrid().getNumberOfCells() == 1)
		{
			if (systemVmCount != 1)
			{
				DebugUtilities.printTrace("AbstractLayoutStrategy:  Forces 1 virtual monitor(instead of" + systemVmCount
						+ ") for modality[" + LogicalModality.SINGLE_MONITOR_MODALITY + "]");
			}
			return 1;
		}
		return systemVmCount;
	}

	/**
	 * Maps the virtual monitors to presentation group orders.
	 */
	private void assignOrdersToCells()
	{
		final List<LayoutEntry> entries = savedLayout.getLayoutEntries();
		final ViewingGridCell[] cells = viewingArea.getCells();
		final Function<Integer, Integer> vmToFrameIndex = viewingArea.getVirtualMonitorManager().getCellIndexMapping();

		// Entry i goes to the cell mapped from virtual index i, so there must be no more entries
		// than mapped cells. Entries without the default order take the layout state's current
		// order.
		for (int i = 0; i < entries.size(); i++)
		{
			final LayoutEntry entry = entries.get(i);
			final int frameNr = vmToFrameIndex.apply(i);
			final OrderId orderId =
					entry.usesDefaultOrder() ? ViewingOrders.DEFAULT_ORDER : getViewState().getOrderId();
			cells[frameNr].setOrderId(orderId);
		}
	}

	/**
	 * Places the given series into the layout.
	 *
	 * @param p_series
	 * 	the displayed series to look at
	 */
	@Override
	public abstract void placeStudy(final LoadedSeries p_series);

	@Override
	public int countVisibleSeries(final LoadedSeries p_series)
	{
		return countFramesBefore(p_series, savedLayout.getVisibleCellCount());
	}

	/**
	 * Places a frame based on the current layout state
	 *
	 * @param p_imageReference
	 * 	the frame reference to place
	 */
	protected int placeFrame(final ImageReference p_imageReference)
	{
		// Returns -1 when the frame is already shown or no slot is free; otherwise it returns the
		// cell index used.
		if (viewingArea.indexOf(p_imageReference) >= 0)
		{
			return -1;
		}

		final int nextInsertionSlot = findInsertionIndex(viewingArea.getVirtualMonitorManager());

		if (nextInsertionSlot == -1)
		{
			return -1;
		}

		getViewState().getViewingGrid().place(
				nextInsertionSlot, p_imageReference, ViewingGridElementContext.USER);

		return nextInsertionSlot;
	}

	/**
	 * Finds the last occupied cell in mapped order and returns the mapped index just after it.
	 * With 4 cells and cells 0 and 1 filled, it returns mapping(2). The result is -1 when the last
	 * cell is filled, and mapping(0) when no cell is filled. A null cell counts as empty.
	 */
	private static int findInsertionIndex(final VirtualMonitorManager virtualMonitorManager)
	{
		final List<ViewingGridCell> cells = virtualMonitorManager.getCells();
		final Function<Integer, Integer> vmToFrameIndex = virtualMonitorManager.getCellIndexMapping();

		for (int i = cells.size() - 1; i >= 0; i--)
		{
			final ViewingGridCell cell = cells.get(vmToFrameIndex.apply(i));
			if (cell != null && !cell.getImageReference().equals(ImageReference.EMPTY))
			{
				if (i + 1 < cells.size())
				{
					return vmToFrameIndex.apply(i + 1);
				}

				return -1;
			}
		}

		return cells.isEmpty() ? -1 : vmToFrameIndex.apply(0);
	}

	/**
	 * Places each frame of the series and counts the frames that land before a certain index.
	 *
	 * @param p_series
	 * 	the series whose frames are placed
	 * @param p_beforeIndex
	 * 	the index in front of which frames are counted
	 * 
	 * @return The number of frames placed before the given index
	 */
	protected int countFramesBefore(final LoadedSeries p_series, final int p_beforeIndex)
	{
		int preceding = 0;
		for (int i = 0; i < p_series.getImageCount(); i++)
		{
			final int placementIndex = placeFrame(new ImageReference(p_series.getSeriesInstanceUid(), i));
			if (placementIndex >= 0 && placementIndex < p_beforeIndex)
			{
				preceding++;
			}
		}
		return preceding;
	}

	/**
	 * Removes the given series from the grid.
	 * 
	 * @param p_series
	 */
	@Override
	public abstract void removeStudy(LoadedSeries p_series);

	protected void initializeLayout()
	{
		final List<StackingEntry> entries = new ArrayList<StackingEntry>();

		for (int i = 0; i < savedLayout.getStackingEntryCount(); i++)
		{
			entries.add(savedLayout.getStackingEntry(i));
		}

		// Stacking is linked before auto-linking is toggled, and initial selection only runs when
		// the saved settings enable it.
		updateLinkedStacking(getMainFrame(), entries);

		final AdvancedLayoutFrameExtender frameExtender =
				getMainFrame().getFrameExtender(AdvancedLayoutFrameExtender.class);
		if (frameExtender != null)
		{
			frameExtender.setAutoLinkingEnabled(supportsAutoLinking());
		}

		if (savedLayout.isInitialSelectionEnabled())
		{
			applyInitialSelection();
		}
	}

	public static void updateLinkedStacking(final ViewingFrame p_frame, final List<StackingEntry> p_entries)
	{
		// Each flag turns on if any entry asks for it, so an empty list disables both kinds of
		// linking. Reference lines are refreshed after stacking changes.
		boolean linkingEntries = false;
		boolean vcLinkingEntries = false;

		for (final StackingEntry entry : p_entries)
		{
			if (entry.isLinked())
				linkingEntries = true;
			if (entry.isVcLinked())
				vcLinkingEntries = true;
		}

		final SessionContext viewingSession = p_frame.getSessionContext();
		DicomStorageLog.log((linkingEntries ? "Enabling" : "Disabling")
				+ " auto linked stacking from updateLinkedStackingScrollerReferenceLines()."
				);
		viewingSession.setAutoLinkedStacking(linkingEntries);
		StackingUpdater.updateStacking(p_frame, vcLinkingEntries);

		final ViewPane selectedPane = p_frame.getActiveViewPane();
		viewingSession.getReferenceLineManager().update(selectedPane == null ? null : selectedPane.getSeries());
	}

	private void applyInitialSelection()
	{
		ViewStateUpdater.selectStudy(getMainFrame(), getLayoutStudy());
	}

	protected boolean supportsAutoLinking()
	{
		// Subclasses that support auto-linking override this; the default keeps it off.
		return false;
	}

	protected ViewerSession getSession()
	{
		return getMainFrame().getSession();
	}

	protected SessionContext getViewingSession()
	{
		return getMainFrame().getSessionContext();
	}

	protected ViewingFrame getMainFrame()
	{
		return (ViewingFrame) viewingArea.getMainframeActions();
	}

	private LayoutState getViewState()
	{
		return getMainFrame().getLayoutState();
	}

	protected Study getLayoutStudy()
	{
		return getViewState().getLayoutStudy();
	}

	protected Study getDefaultLayoutStudy()
	{
		return getViewState().getStudyContext().getChronology().findStudy(ChronologyTags.DEFAULT);
	}
}
