/*
 * Opens a layout dialog for the selected monitor and applies the chosen grid as the series layout
 * of the current pane. The listener reads the viewing area and current pane again at apply time,
 * and does nothing if either is missing.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.Mainframe;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Handler.ActionHandlerBase;
import Viewer.Layout.Grid;
import Viewer.Layout.GridListener;
import Viewer.Layout.LayoutDialog;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;

public class PerMonitorLayoutDialogHandler extends ActionHandlerBase {

    final ViewingFrame mainframe;
    /**
     * A single listener instance is shared by every dialog this handler opens.
     */
    private final GridListener layoutListener = new GridListener() {
        @Override
        public void applyGrid(Grid grid) {
            if (mainframe.getViewingArea() == null) {
                return;
            }

            SeriesView currentEvent = mainframe.getViewingArea().getCurrentPane();
            if (currentEvent == null) {
                return;
            }

            mainframe.getLayoutController().getGridController().setGrid(currentEvent, grid);
        }
    };

    public PerMonitorLayoutDialogHandler(Mainframe mainframe) {
        // Any mainframe that is not a ViewingFrame is rejected with an IllegalArgumentException.
        Preconditions.checkArgument(mainframe instanceof ViewingFrame);
        this.mainframe = (ViewingFrame) mainframe;
    }

    /** Displays the layout dialog to select the series layout of the selected monitor */
    @Override
    public void executeAction(ActionEvent event) {
        // The dialog title comes from the Messages resource bundle.
        new LayoutDialog(mainframe, Messages.getString("PerMonitorLayoutDialogHandler.SelectedMonitorSeriesLayout.LayoutDialog.Title"),
                true, layoutListener);
    }
}
