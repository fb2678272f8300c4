package Viewer.Layout;

/**
 * Builds the grids of a layout.
 */
public final class GridFactory {

    private GridFactory() {
    }

    /**
     * The grid of one virtual monitor when the layout grid spans them all side by side: the
     * layout's columns shared out among the monitors, or the whole layout grid on each monitor when
     * they do not share out evenly.
     */
    public static Grid createMonitorGrid(int virtualMonitorCount, Grid layoutGrid) {
        if (virtualMonitorCount > 1 && layoutGrid.getColumns() % virtualMonitorCount == 0) {
            return new Grid(layoutGrid.getRows(), layoutGrid.getColumns() / virtualMonitorCount);
        }
        return layoutGrid.copy();
    }
}
