package Viewer.Gui.ViewingArea;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.Grid;

import java.util.function.Consumer;

/**
 * Applies the grid chosen in the layout chooser to the series views of a window, or to the images
 * of its selected series view.
 */
public class ViewingAreaGridListener implements Consumer<Grid> {

    private final ViewingFrame frame;
    private final boolean seriesLayout;

    public ViewingAreaGridListener(ViewingFrame frame) {
        this(frame, true);
    }

    public ViewingAreaGridListener(ViewingFrame frame, boolean seriesLayout) {
        this.frame = frame;
        this.seriesLayout = seriesLayout;
    }

    @Override
    public void accept(Grid grid) {
        ViewingArea area = frame.getViewingArea();
        if (grid == null || area == null || area.getCurrentPane() == null) {
            return;
        }
        frame.getLayoutController().getGridController().setGrid(area.getCurrentPane(), grid, seriesLayout);
    }
}
