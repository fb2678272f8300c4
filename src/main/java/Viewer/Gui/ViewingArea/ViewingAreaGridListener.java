package Viewer.Gui.ViewingArea;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Layout.Grid;

import java.util.function.Consumer;

/**
 * Applies the grid chosen in the layout chooser to the selected series view of a window.
 */
public class ViewingAreaGridListener implements Consumer<Grid> {

    private final ViewingFrame frame;

    public ViewingAreaGridListener(ViewingFrame frame) {
        this.frame = frame;
    }

    @Override
    public void accept(Grid grid) {
        ViewingArea area = frame.getViewingArea();
        if (grid == null || area == null || area.getCurrentEvent() == null) {
            return;
        }
        frame.getLayoutController().getGridController().setGrid(area.getCurrentEvent(), grid);
    }
}
