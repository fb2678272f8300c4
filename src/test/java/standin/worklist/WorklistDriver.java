/*
 * Runs the program on the main thread and, on a daemon "driver" thread, the steps named in
 * driver.steps, one after another, printing "DRIVER ..." lines that the parent process reads from
 * its output. Each step polls through waitFor until the program's session, worklist tab or viewing
 * window is ready, then does its Swing work through invokeAndWait. Viewing windows are found by
 * the accession number of their workflow item in the current session. The first step that throws
 * ends the run with "DRIVER failed" and a stack trace in place of "DRIVER done".
 */
package standin.worklist;

import Viewer.Gui.Mainframe.CViewer;
import Viewer.Gui.Mainframe.OrderLauncher;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.rwl.integration.RadiologistWorklistFactory;
import com.syrobex.rwl.integration.StandInWorklistTab;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Runs the program (CViewer.main with the given arguments) and then works its worklist tab as a
 * user would, step by step, printing "DRIVER ..." lines for the test to read. Steps (system
 * property driver.steps, separated by ';'): {@code list}, {@code view:ACC}, {@code dictate:ACC},
 * {@code sign:ACC}, {@code close:ACC} (buttons of the worklist tab); {@code window:ACC} (closes the
 * order's viewing window as its close button does, answering Yes to a closing prompt); {@code open:ACC:PID} (opens the
 * order in a viewing window as the worklist would, without the tab) and {@code action:ACC:KEY} (runs
 * the action of the command KEY of the window showing the order, as its button or menu item would).
 */
public final class WorklistDriver {

    private WorklistDriver() {
    }

    public static void main(String[] args) throws Exception {
        // The steps get their own thread because CViewer.main runs the program on this one; as a
        // daemon it does not hold the JVM open.
        Thread steps = new Thread(WorklistDriver::runSteps, "driver");
        steps.setDaemon(true);
        steps.start();
        CViewer.main(args);
    }

    private static void runSteps() {
        try {
            // An unset or empty property splits to a single empty string, and empty pieces such as
            // those of "a;;b" are skipped, so no steps just prints "DRIVER done".
            for (String step : System.getProperty("driver.steps", "").split(";")) {
                if (!step.isEmpty()) {
                    // The limit of 2 keeps later colons in the argument: "open:A1001:P1001" gives
                    // ["open", "A1001:P1001"], which the open step splits again.
                    run(step.split(":", 2));
                }
            }
            // Printed only once every step has returned; LaunchRun waits for this line before it
            // reads the records.
            System.out.println("DRIVER done");
        } catch (Throwable e) {
            System.out.println("DRIVER failed: " + e);
            e.printStackTrace(System.out);
        }
    }

    private static void run(String[] step) throws Exception {
        String name = step[0];
        String accession = step.length > 1 ? step[1] : null;
        if (name.equals("list")) {
            StandInWorklistTab tab = worklist();
            // Rows are waited for first, so the list is read only after the tab has loaded.
            waitFor(() -> table(tab).getRowCount() > 0, "worklist rows");
            List<String> listed = new ArrayList<>();
            onEdt(() -> {
                for (int row = 0; row < table(tab).getRowCount(); row++) {
                    listed.add(String.valueOf(table(tab).getValueAt(row, 0)));
                }
            });
            System.out.println("DRIVER listed " + String.join(",", listed) + " dictate enabled="
                    + button(tab, "Dictate").isEnabled());
            return;
        }
        if (name.equals("open")) {
            // "A1001:P1001" gives parts[0]="A1001" (the accession) and parts[1]="P1001" (the
            // patient), which openOrderByAccession takes patient first.
            String[] parts = accession.split(":");
            // The session must have a main frame, meaning the program is past its login, before an
            // order can be opened in it.
            waitFor(() -> SessionManager.getInstance().getCurrentSession() != null
                    && !SessionManager.getInstance().getCurrentSession().getMainframes().isEmpty(), "the session");
            ViewerSession session = SessionManager.getInstance().getCurrentSession();
            onEdt(() -> OrderLauncher.openOrderByAccession(parts[1], parts[0], session, "", WorklistLoadType.VIEW,
                    java.util.Optional.empty()));
            waitFor(() -> shows(parts[0]), "a window showing " + parts[0]);
            ViewingFrame frame = frameOf(parts[0]);
            // The image wait lets a following action step find a window that is already loaded.
            waitFor(() -> frame.getActiveSeriesView() != null
                    && frame.getActiveSeriesView().getImageDataset() != null, "an image in the active view");
            System.out.println("DRIVER frame " + parts[0]);
            return;
        }
        if (name.equals("window")) {
            ViewingFrame frame = frameOf(accession);
            onEdt(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
            // Ends either when the window is gone or once a Yes click was queued; that click may
            // not have run yet, so the next wait checks that the window did close.
            waitFor(() -> !shows(accession) || answerYes(), "the closing prompt or no window showing " + accession);
            waitFor(() -> !shows(accession), "no window showing " + accession);
            // Runs on the event thread because it reads components; the suffix tells whether any
            // worklist tab now shows a "Close as Reported" button.
            onEdt(() -> System.out.println("DRIVER window done " + accession
                    + (RadiologistWorklistFactory.getWorklists().stream().anyMatch(tab -> button(tab, "Close as Reported") != null)
                            ? " with the dictation panel" : "")));
            return;
        }
        if (name.equals("action")) {
            String[] parts = accession.split(":", 2);
            ViewingFrame frame = frameOf(parts[0]);
            // A null action is reported as "missing" rather than failing the run, so the test
            // decides what that means.
            Action action = frame.getAction(parts[1]);
            System.out.println("DRIVER action " + parts[1] + (action == null ? " missing" : " found"));
            if (action != null) {
                onEdt(() -> action.actionPerformed(new ActionEvent(frame, ActionEvent.ACTION_PERFORMED, parts[1])));
            }
            return;
        }
        // Every other step name is a worklist button step: select the order's row, then click the
        // button.
        StandInWorklistTab tab = worklist();
        waitFor(() -> table(tab).getRowCount() > 0, "worklist rows");
        onEdt(() -> {
            JTable table = table(tab);
            for (int row = 0; row < table.getRowCount(); row++) {
                // Column 0 holds the accession; when several rows match, the last one stays
                // selected, and when none does the selection is left unchanged.
                if (accession.equals(table.getValueAt(row, 0))) {
                    table.setRowSelectionInterval(row, row);
                }
            }
        });
        // The button's label is the step name with its first letter upper-cased, e.g. "dictate"
        // becomes "Dictate" and "close" becomes "Close".
        String buttonText = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        onEdt(() -> button(tab, buttonText).doClick());
        // View and dictate open a window for the order; the other buttons are expected to close
        // it.
        if (name.equals("view") || name.equals("dictate")) {
            waitFor(() -> shows(accession), "a window showing " + accession);
            System.out.println("DRIVER frame " + accession + " " + frameOf(accession).getLoadLifetimeManager().getWorkflowItemId());
        } else {
            waitFor(() -> !shows(accession), "no window showing " + accession);
            onEdt(() -> System.out.println("DRIVER " + name + " done " + accession
                    + (button(tab, "Close as Reported") != null ? " with the dictation panel" : "")));
        }
    }

    /** Answers Yes to a showing prompt; false when none shows. */
    private static boolean answerYes() {
        for (Window window : Window.getWindows()) {
            // Only dialogs that are showing are searched, for a button labelled exactly "Yes".
            AbstractButton yes = window instanceof JDialog && window.isShowing() ? button((JDialog) window, "Yes") : null;
            if (yes != null) {
                // The click is queued on the event thread and this returns at once, without
                // waiting for it.
                SwingUtilities.invokeLater(yes::doClick);
                return true;
            }
        }
        return false;
    }

    private static StandInWorklistTab worklist() throws InterruptedException {
        waitFor(() -> !RadiologistWorklistFactory.getWorklists().isEmpty(), "the worklist tab");
        // Only the first worklist tab is used.
        return RadiologistWorklistFactory.getWorklists().get(0);
    }

    /** Whether a viewing window is bound to the order and shows its studies. */
    static boolean shows(String accession) {
        ViewingFrame frame = frameOf(accession);
        // A window bound to the order whose study model holds no studies yet counts as not showing
        // it.
        return frame != null && frame.getViewingLayout().getStudyModel().hasStudies();
    }

    /** The viewing window bound to the order of the accession number, or null. */
    static ViewingFrame frameOf(String accession) {
        ViewerSession session = SessionManager.getInstance().getCurrentSession();
        if (session == null) {
            return null;
        }
        // The list is copied because this runs off the event thread while frames may be added or
        // removed.
        for (ViewingFrame frame : new ArrayList<>(session.getMainframes())) {
            UniversalWorkflowItemId id = frame.getLoadLifetimeManager().getWorkflowItemId();
            // Windows bound to no workflow item are skipped.
            if (id != null && accession.equals(id.getAccessionNumber())) {
                return frame;
            }
        }
        return null;
    }

    private static JTable table(Container container) {
        return find(container, JTable.class, c -> true);
    }

    private static AbstractButton button(Container container, String text) {
        return find(container, AbstractButton.class, b -> text.equals(b.getText()));
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container container, Class<T> type, java.util.function.Predicate<T> test) {
        // Searches depth first; a matching child is returned before its own children are searched,
        // and null is returned when nothing matches.
        for (Component child : container.getComponents()) {
            if (type.isInstance(child) && test.test((T) child)) {
                return (T) child;
            }
            if (child instanceof Container) {
                T found = find((Container) child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void onEdt(Runnable action) throws Exception {
        // Blocks the driver thread until the action has run; invokeAndWait may not be called from
        // the event thread itself.
        SwingUtilities.invokeAndWait(action);
    }

    static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        // Polls every 200 ms for up to 90 s; a condition that already holds returns at once,
        // before the deadline is checked.
        long deadline = System.currentTimeMillis() + 90_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("Timed out waiting for " + what);
            }
            Thread.sleep(200);
        }
    }
}
