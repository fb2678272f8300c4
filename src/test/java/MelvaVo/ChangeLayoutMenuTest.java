package MelvaVo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewingAreaEvent;
import Viewer.StudyInfo.Series2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * Picks series layouts from the View menu of a viewing window of the started program showing an
 * order of the stand-in archive (two series, and its prior beside them): the panes are rebuilt and the series rearranged.
 */
class ChangeLayoutMenuTest {

    @Test
    void seriesLayoutItemsRearrangeTheSeriesIntoTheNewPanes() throws Exception {
        ViewingFrame frame = RunningViewer.get().openOrder("P1001", "A1001");
        // The matched layout places the prior A0901 beside the order once the patient's orders are in.
        RunningViewer.awaitPrior(frame, "A0901");
        assertEquals(3, RunningViewer.onEventThread(() -> frame.getViewingArea().getViewingAreaEvents().size()));

        click(frame, "1 x 2");
        RunningViewer.waitFor(() -> shownSeries(frame).size() == 2, "both series shown in two panes");
        assertEquals(2, RunningViewer.onEventThread(() -> frame.getViewingArea().getViewingAreaEvents().size()));

        click(frame, "2 x 2");
        assertEquals(4, RunningViewer.onEventThread(() -> frame.getViewingArea().getViewingAreaEvents().size()));
        // The order's two series and the prior's.
        assertEquals(3, shownSeries(frame).size());

        click(frame, "1 x 1");
        assertEquals(1, RunningViewer.onEventThread(() -> frame.getViewingArea().getViewingAreaEvents().size()));
        assertEquals(1, shownSeries(frame).size());
    }

    private static Set<Series2> shownSeries(ViewingFrame frame) {
        try {
            return RunningViewer.onEventThread(() -> {
                Set<Series2> shown = new HashSet<>();
                List<ViewingAreaEvent> panes = frame.getViewingArea().getViewingAreaEvents();
                for (ViewingAreaEvent pane : panes) {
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

    /** Chooses the item of the View menu's series layout submenu. */
    private static void click(ViewingFrame frame, String label) throws Exception {
        RunningViewer.onEventThread(() -> {
            JMenuBar bar = frame.getJMenuBar();
            JMenuItem item = null;
            for (int i = 0; i < bar.getMenuCount(); i++) {
                item = find(bar.getMenu(i), label, item);
            }
            assertNotNull(item, label);
            item.doClick(0);
            return null;
        });
    }

    private static JMenuItem find(JMenu menu, String label, JMenuItem found) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem item = menu.getItem(i);
            if (item instanceof JMenu) {
                found = find((JMenu) item, label, found);
            } else if (item != null && label.equals(item.getText())) {
                found = item;
            }
        }
        return found;
    }
}
