package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.ViewerSession;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.TeachingFile.TeachingFilesFeature;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import testsupport.window.RunningViewer;

/**
 * Teaching files in the started program: the teaching files feature gives the search window its
 * case search tab, whose search lists the stand-in archive's teaching cases (and runs the series
 * query for their series); "View case in new window" on a found case (the right-click on its row
 * selects it) loads the case's series from the stand-in archive into a new viewing window, a case
 * viewer whose controller takes the loaded case as its case.
 */
class CaseSearchPaneTest {

    private static final String SERIES_1 = "2.25.310254319720831477799821889859465764687";
    private static final String SERIES_2 = "2.25.329886683693947418579684782936055914812";

    @Test
    void viewCaseInNewWindowLoadsTheCaseSeriesThere() throws Exception {
        ViewerSession session = RunningViewer.get().getSession();
        CaseSearchPane pane = searchedPane(session);
        JMenuItem viewCase = RunningViewer.onEventThread(() -> {
            for (JTable table : tables(pane, new ArrayList<>())) {
                for (Component item : table.getComponentPopupMenu().getComponents()) {
                    if (item instanceof JMenuItem && "VIEW_CASE_IN_NEW_WINDOW".equals(((JMenuItem) item).getActionCommand())) {
                        // The right-click that opens the menu on TC-1's row selects the row.
                        Rectangle cell = table.getCellRect(caseIds(pane).indexOf("TC-1"), 0, true);
                        table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, 0, cell.x + 1, cell.y + 1, 1,
                                false, MouseEvent.BUTTON3));
                        return (JMenuItem) item;
                    }
                }
            }
            return null;
        });
        Set<ViewingFrame> before = RunningViewer.onEventThread(() -> new HashSet<>(session.getMainframes()));
        // Later on the event thread, so a dialog it shows does not hold this thread.
        SwingUtilities.invokeLater(viewCase::doClick);

        RunningViewer.waitFor(() -> {
            Set<String> shown = new HashSet<>();
            for (ViewingFrame frame : session.getMainframes()) {
                if (before.contains(frame)) {
                    continue;
                }
                for (LoadedSeries series : frame.getSeriesTracker().getSeriesByStudy().values()) {
                    shown.add(series.getSeriesUid());
                }
            }
            return shown.containsAll(Arrays.asList(SERIES_1, SERIES_2));
        }, "a new window showing the case's series");
        // The case viewer's controller took the loaded case as its case (its case window shows it).
        RunningViewer.waitFor(() -> Arrays.stream(Frame.getFrames()).anyMatch(f -> "CT head, axial and coronal".equals(f.getTitle())),
                "the case viewer showing case TC-1");
    }

    /**
     * Selecting a found case (a click on its row) lists its series with the date and time,
     * number and image count the archive answers for them.
     */
    @Test
    void selectedCaseListsItsSeriesWithDateNumberAndImageCount() throws Exception {
        CaseSearchPane pane = searchedPane(RunningViewer.get().getSession());
        List<List<Object>> rows = RunningViewer.onEventThread(() -> {
            JTable master = tables(pane, new ArrayList<>()).get(0);
            Rectangle cell = master.getCellRect(caseIds(pane).indexOf("TC-1"), 0, true);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                master.dispatchEvent(new MouseEvent(master, id, 0, InputEvent.BUTTON1_DOWN_MASK, cell.x + 1, cell.y + 1, 1,
                        false, MouseEvent.BUTTON1));
            }
            JTable detail = tables(pane, new ArrayList<>()).get(1);
            List<List<Object>> shown = new ArrayList<>();
            for (int row = 0; row < detail.getRowCount(); row++) {
                List<Object> values = new ArrayList<>();
                for (int column = 0; column < detail.getColumnCount(); column++) {
                    values.add(detail.getValueAt(row, column));
                }
                shown.add(values);
            }
            return shown;
        });
        // The series of CT HEAD (A1001), whose images carry series date 20260310 and no series time.
        Date seriesDate = Date.from(Instant.parse("2026-03-10T00:00:00Z"));
        assertEquals(Arrays.asList(Arrays.asList(seriesDate, "CT", "1", 2, "AXIAL 5MM"),
                Arrays.asList(seriesDate, "CT", "2", 1, "CORONAL")), rows);
    }

    /** A new case search tab of the search window, searched with an empty form (the archive's cases listed). */
    private static CaseSearchPane searchedPane(ViewerSession session) throws Exception {
        CaseSearchPane pane = RunningViewer.onEventThread(() -> {
            SearchFrame searchFrame = null;
            for (ViewingFrame frame : session.getMainframes()) {
                if (frame instanceof SearchFrame) {
                    searchFrame = (SearchFrame) frame;
                }
            }
            JTabbedPane tabs = find(JTabbedPane.class, searchFrame.getContentPane());
            new TeachingFilesFeature().createFrameExtender(searchFrame)
                    .extendTabbedPane(FrameExtender.TabbedPaneContext.SEARCH_FRAME, tabs);
            return (CaseSearchPane) tabs.getComponentAt(tabs.getTabCount() - 1);
        });

        // Search with an empty form: the stand-in archive's teaching cases are listed.
        RunningViewer.onEventThread(() -> {
            for (JButton button : buttons(pane, new ArrayList<>())) {
                if ("Search".equals(button.getText())) {
                    button.doClick();
                }
            }
            return null;
        });
        RunningViewer.waitFor(() -> shownCaseIds(pane).containsAll(Arrays.asList("TC-1", "TC-2")),
                "the archive's teaching cases listed");
        return pane;
    }

    private static <T> T find(Class<T> type, Container container) {
        for (Component child : container.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            T found = child instanceof Container ? find(type, (Container) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<JTable> tables(Container container, List<JTable> found) {
        for (Component child : container.getComponents()) {
            if (child instanceof JTable && ((JTable) child).getComponentPopupMenu() != null) {
                found.add((JTable) child);
            } else if (child instanceof Container) {
                tables((Container) child, found);
            }
        }
        return found;
    }

    /** The case IDs of the master table (the first table), in view order. */
    private static List<String> caseIds(CaseSearchPane pane) {
        List<String> ids = new ArrayList<>();
        JTable master = tables(pane, new ArrayList<>()).get(0);
        for (int row = 0; row < master.getRowCount(); row++) {
            ids.add(String.valueOf(master.getValueAt(row, 0)));
        }
        return ids;
    }

    private static List<String> shownCaseIds(CaseSearchPane pane) {
        try {
            return RunningViewer.onEventThread(() -> caseIds(pane));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<JButton> buttons(Container container, List<JButton> found) {
        for (Component child : container.getComponents()) {
            if (child instanceof JButton) {
                found.add((JButton) child);
            } else if (child instanceof Container) {
                buttons((Container) child, found);
            }
        }
        return found;
    }
}
