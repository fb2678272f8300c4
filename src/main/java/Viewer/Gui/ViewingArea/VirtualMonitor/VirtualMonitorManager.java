package Viewer.Gui.ViewingArea.VirtualMonitor;

import Viewer.Gui.ViewingArea.ViewingGridCell;
import Viewer.Layout.Grid;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Splits the viewing area into virtual monitors, each showing a grid of cells, and maps the
 * virtual order of the cells (monitor by monitor) onto their places in the area (row by row).
 */
public class VirtualMonitorManager {

    private final int availableMonitors;
    private final Runnable onChange;
    private int monitorRows = 1;
    private int monitorColumns;
    private int cellRows = 1;
    private int cellColumns = 1;
    private List<ViewingGridCell> cells;

    /**
     * @param availableMonitors the monitors the default arrangement places side by side
     * @param onChange told after a new set-up is applied
     */
    public VirtualMonitorManager(int availableMonitors, Runnable onChange) {
        this.availableMonitors = Math.max(1, availableMonitors);
        this.onChange = onChange;
        this.monitorColumns = this.availableMonitors;
        this.cells = newCells(this.availableMonitors);
    }

    /**
     * Applies a set-up: the cells are made anew, all empty.
     */
    public void applyGroup(VirtualMonitorGroup group) {
        synchronized (this) {
            Grid arrangement = group.getArrangementGrid();
            monitorRows = arrangement == null ? 1 : arrangement.getNumberOfRows();
            monitorColumns = arrangement == null ? availableMonitors : arrangement.getNumberOfColumns();
            Grid layout = group.getLayoutGrid();
            cellRows = layout == null ? 1 : layout.getNumberOfRows();
            cellColumns = layout == null ? 1 : layout.getNumberOfColumns();
            cells = newCells(monitorRows * monitorColumns * cellRows * cellColumns);
        }
        onChange.run();
    }

    /** The number of rows of cells over the whole area. */
    public synchronized int getTotalRows() {
        return monitorRows * cellRows;
    }

    /** The number of columns of cells over the whole area. */
    public synchronized int getTotalColumns() {
        return monitorColumns * cellColumns;
    }

    /** Returns the cells in their places in the area, row by row. */
    public synchronized List<ViewingGridCell> getCells() {
        return cells;
    }

    public synchronized int getMonitorCount() {
        return monitorRows * monitorColumns;
    }

    /**
     * Returns the mapping from the virtual index of a cell (monitor by monitor, row by row within
     * a monitor) to its index in the area.
     */
    public synchronized Function<Integer, Integer> getCellIndexMapping() {
        final int perMonitor = cellRows * cellColumns;
        final int monitorCols = monitorColumns;
        final int rows = cellRows;
        final int cols = cellColumns;
        final int totalColumns = monitorColumns * cellColumns;
        return virtualIndex -> {
            int monitor = virtualIndex / perMonitor;
            int local = virtualIndex % perMonitor;
            int row = (monitor / monitorCols) * rows + local / cols;
            int column = (monitor % monitorCols) * cols + local % cols;
            return row * totalColumns + column;
        };
    }

    private static List<ViewingGridCell> newCells(int count) {
        List<ViewingGridCell> list = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            list.add(new ViewingGridCell());
        }
        return Collections.unmodifiableList(list);
    }
}
