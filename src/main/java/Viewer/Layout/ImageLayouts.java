package Viewer.Layout;

import Viewer.Gui.ViewingArea.SeriesView;

import java.awt.Component;
import java.awt.Dimension;

/**
 * Picks image grids for a series view.
 */
public final class ImageLayouts {

    private ImageLayouts() {
    }

    /** The component of the view, whose size the image grid is fitted to. */
    public static Component viewOf(SeriesView view) {
        return view;
    }

    /**
     * The smallest grid of at least the given number of cells whose columns and rows follow the
     * view's proportions (more columns for a wide view).
     */
    public static ImageGridSize forCellCount(int cellCount, Dimension viewSize) {
        int cells = Math.max(1, cellCount);
        double aspect = viewSize == null || viewSize.height <= 0 || viewSize.width <= 0 ? 1.0
                : viewSize.getWidth() / viewSize.getHeight();
        int columns = Math.max(1, Math.min(cells, (int) Math.round(Math.sqrt(cells * aspect))));
        int rows = (int) Math.ceil(cells / (double) columns);
        return new ImageGridSize(rows, columns);
    }
}
