/*
 * Routes layout action commands either to a layout chooser dialog or to applying a fixed grid
 * straight to the viewing area. The grid is chosen at construction, a 1x1 grid by default, and
 * stored as a copy. Most direct-apply commands receive a further copy() of it, except the virtual
 * monitor command. Every command is ignored while the frame has no viewing area.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingAreaGridListener;
import Viewer.Gui.ViewingArea.VirtualMonitor.VirtualMonitorLayout;
import Viewer.Handler.ActionHandlerBase;
import Viewer.Layout.Grid;
import Viewer.Layout.LayoutChooserDialog;

import java.awt.event.ActionEvent;

public class ChangeLayoutHandler
extends ActionHandlerBase {
    private final ViewingFrame mainframe;
    private final Grid grid;

    public ChangeLayoutHandler(ViewingFrame mainframe) {
        this(mainframe, new Grid(1, 1));
    }

    public ChangeLayoutHandler(ViewingFrame mainframe, Grid grid) {
        this.mainframe = mainframe;
        // A null grid fails here with a NullPointerException, since copy() is called on it.
        this.grid = grid.copy();
    }

    @Override
    public void executeAction(ActionEvent e) {
        ViewingArea viewingArea = this.mainframe.getViewingArea();
        // This check covers the dialog commands too, so no dialog opens while no viewing area
        // exists.
        if (viewingArea == null) {
            return;
        }
        // A null action command throws a NullPointerException here, and a command matching none of
        // the cases below does nothing.
        if (e.getActionCommand().equals("SERIES-LAYOUT")) {
            this.showSeriesLayoutDialog();
        } else {
            if (e.getActionCommand().equals("IMAGE-LAYOUT")) {
                this.showImageLayoutDialog();
                return;
            }
            if (e.getActionCommand().equals("CHANGE-SERIES-LAYOUT")) {
                this.changeSeriesLayout(viewingArea, this.grid.copy());
            } else {
                if (e.getActionCommand().equals("CHANGE-IMAGE-LAYOUT")) {
                    this.changeImageLayout(viewingArea, this.grid.copy());
                    return;
                }
                // This per-monitor command takes the same path as CHANGE-SERIES-LAYOUT.
                if (e.getActionCommand().equals("CHANGE-SERIES-LAYOUT-PER_MONITOR")) {
                    this.changeSeriesLayout(viewingArea, this.grid.copy());
                } else if (e.getActionCommand().equals("CHANGE-VIRTUAL-MONITOR-LAYOUT")) {
                    // This is the only command that passes the stored grid itself rather than a
                    // copy of it.
                    this.applyVirtualMonitorLayout(this.grid);
                }
            }
        }
    }

    private void applyVirtualMonitorLayout(Grid grid) {
        // Reads the viewing area from the mainframe again instead of using the one executeAction
        // already checked.
        this.mainframe.getViewingArea().getLayoutController().setVirtualMonitorLayout(VirtualMonitorLayout.fromGrid(grid));
    }

    private void showSeriesLayoutDialog() {
        new LayoutChooserDialog(this.mainframe, true, new ViewingAreaGridListener(this.mainframe));
    }

    private void showImageLayoutDialog() {
        // The dialog and its listener both get false here, where the series dialog gets true and
        // the listener's one-argument constructor.
        new LayoutChooserDialog(this.mainframe, false, new ViewingAreaGridListener(this.mainframe, false));
    }

    private void changeSeriesLayout(ViewingArea viewingArea, Grid grid) {
        // The current pane is passed on without a null check, to the two-argument setGrid used for
        // series layouts.
        this.mainframe.getLayoutController().getGridController().setGrid(viewingArea.getCurrentPane(), grid);
    }

    private void changeImageLayout(ViewingArea viewingArea, Grid grid) {
        SeriesView currentView = viewingArea.getCurrentPane();
        if (currentView == null) {
            return;
        }
        // The false argument is what separates this image-layout call from the two-argument series
        // call in changeSeriesLayout.
        this.mainframe.getLayoutController().getGridController().setGrid(currentView, grid, false);
    }
}
