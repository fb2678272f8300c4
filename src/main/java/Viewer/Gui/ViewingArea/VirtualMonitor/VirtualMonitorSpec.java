package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Layout.Grid;

/**
 * One part of a virtual monitor set-up: either how the virtual monitors are arranged in the
 * window, or the grid of cells each monitor shows.
 */
public final class VirtualMonitorSpec {

    enum Kind { ARRANGEMENT, GRID_LAYOUT }

    private final Kind kind;
    private final Grid grid;

    private VirtualMonitorSpec(Kind kind, Grid grid) {
        this.kind = kind;
        this.grid = grid;
    }

    /** The monitors side by side, as many as the display settings give. */
    public static VirtualMonitorSpec defaultArrangement() {
        return new VirtualMonitorSpec(Kind.ARRANGEMENT, null);
    }

    /** The monitors arranged as the cells of the grid. */
    public static VirtualMonitorSpec arrangement(Grid grid) {
        return new VirtualMonitorSpec(Kind.ARRANGEMENT, grid);
    }

    /** Each monitor shows the cells of the grid. */
    public static VirtualMonitorSpec gridLayout(Grid grid) {
        return new VirtualMonitorSpec(Kind.GRID_LAYOUT, grid);
    }

    Kind getKind() {
        return kind;
    }

    /** The grid of the spec; null for the default arrangement. */
    public Grid getGrid() {
        return grid;
    }
}
