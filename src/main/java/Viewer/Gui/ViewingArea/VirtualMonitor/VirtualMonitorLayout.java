package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Layout.Grid;

/**
 * How many virtual monitors the viewing area is split into, as rows and columns of monitors.
 */
public final class VirtualMonitorLayout {

    private final Grid grid;

    private VirtualMonitorLayout(Grid grid) {
        this.grid = grid;
    }

    public static VirtualMonitorLayout fromGrid(Grid grid) {
        return new VirtualMonitorLayout(grid);
    }

    public Grid getGrid() {
        return grid;
    }

    public int getMonitorCount() {
        return grid.getNumberOfRows() * grid.getNumberOfColumns();
    }
}
