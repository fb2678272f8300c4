package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.LayoutDialog;
import Viewer.StudyInfo.LoadedSeries;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * Picks series layouts from the View menu of a viewing window of the started program showing an
 * order of the stand-in archive (two series, and its prior beside them): the panes are rebuilt and the series rearranged.
 * Image layouts, the layout choosers and the smart presets of the menu lay out the current view or the area.
 */
class ChangeLayoutMenuTest {

    private static final String SERIES = "Series layout";
    private static final String IMAGES = "Image layout";

    @Test
    void seriesLayoutItemsRearrangeTheSeriesIntoTheNewPanes() throws Exception {
        ViewingFrame frame = RunningViewer.get().openOrder("P1001", "A1001");
        // The matched layout places the prior A0901 beside the order once the patient's orders are in.
        RunningViewer.awaitPrior(frame, "A0901");
        assertEquals(3, RunningViewer.onEventThread(() -> frame.getViewingArea().getPanes().size()));

        click(frame, SERIES, "1 x 2");
        RunningViewer.waitFor(() -> shownSeries(frame).size() == 2, "both series shown in two panes");
        assertEquals(2, RunningViewer.onEventThread(() -> frame.getViewingArea().getPanes().size()));

        click(frame, SERIES, "2 x 2");
        assertEquals(4, RunningViewer.onEventThread(() -> frame.getViewingArea().getPanes().size()));
        // The order's two series and the prior's.
        assertEquals(3, shownSeries(frame).size());

        click(frame, SERIES, "1 x 1");
        assertEquals(1, RunningViewer.onEventThread(() -> frame.getViewingArea().getPanes().size()));
        assertEquals(1, shownSeries(frame).size());
    }

    @Test
    void imageLayoutsChoosersAndPresetsLayOutTheCurrentViewAndTheArea() throws Exception {
        ViewingFrame frame = RunningViewer.get().openOrder("P4004", "A4004");
        SeriesView axial = RunningViewer.onEventThread(() -> frame.getViewingArea().getCurrentPane());
        click(frame, IMAGES, "2 x 2");
        assertEquals("2 x 2: 4 views", imageGrid(axial));
        choose(frame, IMAGES, "Other image layout...", "3", "1");
        assertEquals("3 x 1: 3 views", imageGrid(axial));
        click(frame, IMAGES, "Smart image layout preset 1");
        assertEquals("1 x 1: 1 views", imageGrid(axial));

        click(frame, SERIES, "Smart series layout preset 4");
        assertEquals(4, RunningViewer.onEventThread(() -> frame.getViewingArea().getPanes().size()));
        choose(frame, SERIES, "Other series layout...", "1", "3");
        assertEquals(3, RunningViewer.onEventThread(() -> frame.getViewingArea().getPanes().size()));
        choose(frame, SERIES, "Per monitor series layout...", "1", "2");
        assertEquals(2, RunningViewer.onEventThread(() -> frame.getViewingArea().getPanes().size()));
    }

    /** The grid the view lays its images out in, and how many image views it holds. */
    private static String imageGrid(SeriesView pane) throws Exception {
        return RunningViewer.onEventThread(() -> {
            GridLayout grid = (GridLayout) pane.getLayout();
            return grid.getRows() + " x " + grid.getColumns() + ": " + pane.getViewCount() + " views";
        });
    }

    /** Chooses the item that opens a layout dialog, types the rows and columns in it and presses OK. */
    private static void choose(ViewingFrame frame, String submenu, String label, String rows, String columns)
            throws Exception {
        SwingUtilities.invokeLater(() -> find(frame, submenu, label).doClick(0));
        RunningViewer.waitFor(() -> dialog() != null, "the dialog of " + label);
        RunningViewer.onEventThread(() -> {
            List<Component> fields = new ArrayList<>();
            collect(dialog(), fields);
            // Typed, not committed, as a user leaves them before pressing OK.
            ((JTextField) fields.get(0)).setText(rows);
            ((JTextField) fields.get(1)).setText(columns);
            ((JButton) fields.get(2)).doClick(0);
            return null;
        });
    }

    private static LayoutDialog dialog() {
        for (Window window : Window.getWindows()) {
            if (window instanceof LayoutDialog && window.isShowing()) {
                return (LayoutDialog) window;
            }
        }
        return null;
    }

    /** The dialog's text fields and then its OK button, in their order. */
    private static void collect(Container container, List<Component> fields) {
        for (Component component : container.getComponents()) {
            if (component instanceof JTextField || component instanceof JButton && "OK".equals(((JButton) component).getText())) {
                fields.add(component);
            } else if (component instanceof Container) {
                collect((Container) component, fields);
            }
        }
    }

    private static Set<LoadedSeries> shownSeries(ViewingFrame frame) {
        try {
            return RunningViewer.onEventThread(() -> {
                Set<LoadedSeries> shown = new HashSet<>();
                List<SeriesView> panes = frame.getViewingArea().getPanes();
                for (SeriesView pane : panes) {
                    if (pane.getSeries() != null && pane.getImageView().getSliceState().isValid()) {
                        shown.add(pane.getSeries());
                    }
                }
                return shown;
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Chooses the item of the View menu's submenu. */
    private static void click(ViewingFrame frame, String submenu, String label) throws Exception {
        RunningViewer.onEventThread(() -> {
            find(frame, submenu, label).doClick(0);
            return null;
        });
    }

    private static JMenuItem find(ViewingFrame frame, String submenu, String label) {
        JMenuBar bar = frame.getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            for (Component menu : bar.getMenu(i).getMenuComponents()) {
                if (menu instanceof JMenu && submenu.equals(((JMenu) menu).getText())) {
                    for (Component item : ((JMenu) menu).getMenuComponents()) {
                        if (item instanceof JMenuItem && label.equals(((JMenuItem) item).getText())) {
                            return (JMenuItem) item;
                        }
                    }
                }
            }
        }
        throw new AssertionError(submenu + " > " + label);
    }
}
