package Viewer.Gui.ViewingArea;

import Viewer.Event.FrameEvent;
import Viewer.Event.LocationChangeEvent;
import Viewer.Event.NavigationEvent;
import Viewer.Event.ViewChangeEvent;
import Viewer.Event.ViewEvent;
import Viewer.Gui.Mainframe.MainframeActions;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorGroup;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorLayout;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorManager;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorSpec;
import Viewer.Imaging.SliceDisplay.ImageNavigator;
import Viewer.Layout.Grid;
import Viewer.Layout.LayoutParameters;
import Viewer.StudyInfo.ImageReference;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.Color;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The grid of series views of a viewing window, split into virtual monitors: which view is
 * selected, where linked views are in each frame of reference, and the layout of the cells.
 */
public class ViewingArea {

    private final ViewingFrame frame;
    private final JPanel component = new JPanel();
    private final VirtualMonitorManager virtualMonitorManager;
    private final LayoutController layoutController = new LayoutController();
    private final Map<FrameOfReference, AbsoluteLocation> locations = new ConcurrentHashMap<>();
    /**
     * Moves the selected series view to a slice location and tells the window its view navigated
     * and where in patient space it now is, which the linked views follow.
     */
    private final ImageNavigator imageNavigator = (location, originator) -> {
        SeriesView pane = getCurrentPane();
        if (pane != null) {
            AbsoluteLocation previous = locationOf(pane.getImageView());
            LinkListener.setSliceLocation(pane, location);
            AbsoluteLocation moved = locationOf(pane.getImageView());
            if (getFrame() != null) {
                getFrame().fireEvent(new NavigationEvent(pane.getImageView(), originator, true));
                if (moved != null) {
                    setLocation(pane.getImageView(), moved);
                    getFrame().fireEvent(new LocationChangeEvent(pane.getImageView(), previous, moved));
                }
            }
        }
    };
    private List<SeriesView> panes = Collections.emptyList();
    private int selectedPane;
    private Object mode;

    public ViewingArea(ViewingFrame frame) {
        this.frame = frame;
        component.setBackground(Color.BLACK);
        virtualMonitorManager = new VirtualMonitorManager(1, () -> rebuildPanes(true));
        rebuildPanes(false);
    }

    public ViewingFrame getFrame() {
        return frame;
    }

    /** The window the area belongs to, which holds its link settings. */
    public ViewingFrame getOwningFrame() {
        return frame;
    }

    public MainframeActions getMainframeActions() {
        return frame;
    }

    public JComponent getComponent() {
        return component;
    }

    // ---- panes and selection ----

    public synchronized List<SeriesView> getPanes() {
        return new ArrayList<>(panes);
    }

    public List<SeriesView> getElements() {
        return getPanes();
    }

    public List<SeriesView> getViewports() {
        return getPanes();
    }

    public List<SeriesView> getSeriesViews() {
        return getPanes();
    }

    public List<ViewPane> getViewPanes() {
        return new ArrayList<ViewPane>(getPanes());
    }

    public synchronized SeriesView getPane(int index) {
        return panes.get(index);
    }

    public ViewPane getPaneAt(int index) {
        return getPane(index);
    }

    /** The selected series view, or null if the area has none. */
    public synchronized SeriesView getCurrentPane() {
        return panes.isEmpty() ? null : panes.get(Math.min(selectedPane, panes.size() - 1));
    }

    public SeriesView getActiveSeriesView() {
        return getCurrentPane();
    }

    public SeriesView getActivePane() {
        return getCurrentPane();
    }

    public SeriesView getSelection() {
        return getCurrentPane();
    }

    public SeriesView getSelectedElement() {
        return getCurrentPane();
    }

    public SeriesView getSelectedViewport() {
        return getCurrentPane();
    }

    public ViewPane getSelectedPane() {
        return getCurrentPane();
    }

    /** Makes the pane at the index the selected one. */
    public void updateSelection(int paneIndex) {
        synchronized (this) {
            if (paneIndex < 0 || paneIndex >= panes.size()) {
                return;
            }
            selectedPane = paneIndex;
        }
        repaintViews();
        // The window's view tools follow the selected view showing a dataset.
        ImageView selected = getPane(paneIndex).getImageView();
        if (selected != null && selected.getDataset() != null && frame != null) {
            frame.fireEvent(new ViewEvent(selected));
            // The window's own tools (the GE AW menu, ...) follow its active image.
            frame.fireEvent(new FrameEvent(frame));
            frame.fireEvent(new ViewChangeEvent(frame));
        }
    }

    public void setSelectedCell(int cellIndex) {
        updateSelection(cellIndex);
    }

    /** Selects the pane and makes the view at the index its active view. */
    public void selectView(int paneIndex, int viewIndex) {
        updateSelection(paneIndex);
        getPane(paneIndex).activate(true, viewIndex);
    }

    /** Selects the series view with the number and shows its image at the index. */
    public void selectImage(int viewNumber, int imageIndex) {
        selectView(viewNumber, imageIndex);
    }

    /** Sets the interaction mode of the views (e.g. stack or batch). */
    public void setMode(Object mode) {
        this.mode = mode;
    }

    public Object getMode() {
        return mode;
    }

    /** True when no view shows anything. */
    public boolean isEmpty() {
        for (SeriesView pane : getPanes()) {
            if (!pane.getContentState().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** All image slots of the area. */
    public ViewGrid getGrid() {
        return new ViewGrid();
    }

    public ImageNavigator getImageNavigator() {
        return imageNavigator;
    }

    // ---- linked locations ----

    /** Returns the location linked views share in the frame of reference, or null. */
    public AbsoluteLocation getLocation(FrameOfReference frameOfReference) {
        return frameOfReference == null ? null : locations.get(frameOfReference);
    }

    /** The middle of the image the view shows, in its frame of reference; null while it shows none. */
    private static AbsoluteLocation locationOf(ImageView view) {
        ImageParameters image = view == null || view.getDisplay() == null ? null : view.getDisplay().getImageParameters();
        return image == null ? null : new AbsoluteLocation(image.getFrameOfReference(), image.getMidpointWorld());
    }

    /** Records the location for its frame of reference, and redraws the view. */
    public void setLocation(ImageView view, AbsoluteLocation location) {
        if (location == null || location.getFrameOfReference() == null) {
            return;
        }
        locations.put(location.getFrameOfReference(), location);
        view.invalidateRender();
        view.repaint();
    }

    // ---- cells and virtual monitors ----

    public VirtualMonitorManager getVirtualMonitorManager() {
        return virtualMonitorManager;
    }

    /** The virtual monitor set-up of the area. */
    public VirtualMonitorManager getMonitorConfiguration() {
        return virtualMonitorManager;
    }

    public ViewingGridCell[] getCells() {
        return virtualMonitorManager.getCells().toArray(new ViewingGridCell[0]);
    }

    /** Returns the index of the cell showing the image, or -1. */
    public int indexOf(ImageReference reference) {
        ViewingGridCell[] cells = getCells();
        for (int i = 0; i < cells.length; i++) {
            if (cells[i].getImageReference().equals(reference)) {
                return i;
            }
        }
        return -1;
    }

    public LayoutController getLayoutController() {
        return layoutController;
    }

    // ---- drawing ----

    public void repaintViews() {
        for (SeriesView pane : getPanes()) {
            pane.repaintAll();
        }
    }

    /** Lays out and draws every view again. */
    public void refresh() {
        for (SeriesView pane : getPanes()) {
            pane.refreshPane();
        }
        component.revalidate();
        component.repaint();
    }

    /** Drops the drawings and locations of the area, e.g. when the window is reset. */
    public void release() {
        locations.clear();
        for (SeriesView pane : getPanes()) {
            pane.invalidateRenderState();
        }
    }

    /** Makes one pane per cell; with showLayout the frame's layout then shows its series in them. */
    private void rebuildPanes(boolean showLayout) {
        Runnable rebuild = () -> {
            List<SeriesView> newPanes = new ArrayList<>();
            int count = virtualMonitorManager.getCells().size();
            for (int i = 0; i < count; i++) {
                newPanes.add(new SeriesView(this, i, new ViewContext(null, null)));
            }
            synchronized (this) {
                panes = Collections.unmodifiableList(newPanes);
                selectedPane = 0;
            }
            component.removeAll();
            component.setLayout(new GridLayout(virtualMonitorManager.getTotalRows(), virtualMonitorManager.getTotalColumns()));
            for (SeriesView pane : newPanes) {
                component.add(pane);
            }
            component.revalidate();
            component.repaint();
            if (showLayout && frame != null && frame.getViewingLayout() != null) {
                frame.getViewingLayout().getViewingGrid().viewsChanged();
            }
        };
        if (SwingUtilities.isEventDispatchThread()) {
            rebuild.run();
        } else {
            SwingUtilities.invokeLater(rebuild);
        }
    }

    /**
     * The image slots of all panes of the area.
     */
    public final class ViewGrid {

        public List<ImageView> getItems() {
            List<ImageView> items = new ArrayList<>();
            for (SeriesView pane : getPanes()) {
                items.addAll(pane.getImageViews());
            }
            return items;
        }
    }

    /**
     * Changes the layout of the area: the split into virtual monitors and the grid of cells.
     */
    public final class LayoutController {

        private final GridHolder gridHolder = new GridHolder();
        private final GridController gridController = new GridController();

        /** Changes the grid of series views of the area, or of images within one view. */
        public GridController getGridController() {
            return gridController;
        }

        /** The cell of the grid the series view is in. */
        public int presetFor(SeriesView view) {
            return view == null ? 0 : view.getIndex();
        }

        /** Holds the grid of cells of the whole area. */
        public GridHolder getGridHolder() {
            return gridHolder;
        }

        /** Splits the area into the monitors of the layout, one cell each. */
        public void setVirtualMonitorLayout(VirtualMonitorLayout layout) {
            virtualMonitorManager.applyGroup(VirtualMonitorGroup.create()
                    .withSpec(VirtualMonitorSpec.arrangement(layout.getGrid())).build());
        }
    }

    /**
     * Sets a grid chosen by the user: of series views over the whole area, or of images in one view.
     */
    public final class GridController {

        /** Lays the series views of the area out in the grid. */
        public void setGrid(SeriesView view, Grid grid) {
            setGrid(view, grid, true);
        }

        /**
         * With seriesLayout, lays the series views of the area out in the grid; otherwise lays
         * the images of the given view out in the grid.
         */
        public void setGrid(SeriesView view, Grid grid, boolean seriesLayout) {
            if (seriesLayout) {
                virtualMonitorManager.applyGroup(VirtualMonitorGroup.create()
                        .withSpec(VirtualMonitorSpec.arrangement(grid)).build());
            } else if (view != null) {
                LayoutParameters parameters = view.getLayoutParameters() == null ? new LayoutParameters() : view.getLayoutParameters();
                parameters.setRows(grid.getRows());
                parameters.setColumns(grid.getColumns());
                view.setLayoutParameters(parameters);
                view.refreshPane();
            }
        }
    }

    /**
     * Gives the grid of cells of the whole area.
     */
    public final class GridHolder {

        public Grid get() {
            return new Grid(virtualMonitorManager.getTotalRows(), virtualMonitorManager.getTotalColumns());
        }
    }
}
