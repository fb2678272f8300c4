/*
 * Splits its arguments at "--", starts the program in the same JVM, and then runs each step in
 * order on the main thread. Each step is reported as done or failed, so a step that throws an
 * exception does not stop the later ones. Steps that look for a component go through await, which
 * runs a finder on the Swing event thread every 200 ms until it returns something or the timeout
 * passes. The finders share a depth-first component search and try the showing windows newest
 * first. The only state kept between steps is the list chosen by the last select step, which click
 * uses to prefer the button closest to it.
 */
package Viewer.Session.testrun;

import Notification.NotificationType;

import Viewer.Gui.Mainframe.CViewer;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.metrics.MetricEvent;
import com.syrobex.viewer.metrics.MetricsFeature;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Runs in the child JVM of a test: starts the program through {@link CViewer#main(String[])}, then
 * plays steps as a user would, and prints "DRIVER ..." lines to standard output. Arguments: the
 * steps, "--", then the program's arguments. Steps:
 * <ul>
 * <li>{@code menu:COMMAND} chooses the menu item of the command in the main window's menu bar;
 * <li>{@code select:TEXT} selects the list item shown with that text;
 * <li>{@code click:TEXT} presses the showing button with that text (the one nearest the list
 * selected last);
 * <li>{@code text:TEXT} types into the first editable text field of the newest dialog;
 * <li>{@code window:TEXT} waits for a showing window whose title holds the text, and tells whether
 * it fits the screen;
 * {@code windows} prints the showing windows; {@code sleep:MS} waits;
 * <li>as other parts of the program would: {@code metric:MS} records a protocol-match time for
 * the current session's window and {@code notify:TEXT} sends a notification.
 * </ul>
 */
public final class ViewerDriver {

    /**
     * Upper bound for each await; at the 200 ms poll interval that is roughly 150 tries before a
     * step fails.
     */
    private static final long STEP_TIMEOUT_MS = 30_000;

    /**
     * The list chosen by the last select step, read by findButton; it is volatile because the
     * driver thread writes it and finders on the event thread read it.
     */
    private static volatile JList<?> selectedList;

    private ViewerDriver() {
    }

    public static void main(String[] args) throws Exception {
        // indexOf gives -1 when there is no "--", and subList(0, -1) then throws, so the separator
        // is required even when the program gets no arguments.
        int split = Arrays.asList(args).indexOf("--");
        List<String> steps = Arrays.asList(args).subList(0, split);
        // Everything after the separator goes to the program; a trailing "--" gives it an empty
        // array.
        String[] viewerArgs = Arrays.copyOfRange(args, split + 1, args.length);
        CViewer.main(viewerArgs);
        System.out.println("DRIVER started");
        // Steps run strictly in the given order; an exception is printed as a failed line and the
        // loop moves on to the next step.
        for (String step : steps) {
            try {
                run(step);
                System.out.println("DRIVER done " + step);
            } catch (Exception e) {
                System.out.println("DRIVER failed " + step + ": " + e);
            }
        }
        // Printed after every step has been reported, so a test reading the output knows no more
        // step lines follow.
        System.out.println("DRIVER steps over");
    }

    private static void run(String step) throws Exception {
        // Only the first colon splits, so a value may itself hold colons ("text:a:b" types "a:b");
        // a step without a colon, such as "windows", gets an empty value.
        int colon = step.indexOf(':');
        String kind = colon < 0 ? step : step.substring(0, colon);
        String value = colon < 0 ? "" : step.substring(colon + 1);
        switch (kind) {
            case "menu":
                JMenuItem item = await(() -> findMenuItem(value), "menu item " + value);
                // The click is queued rather than waited for, so an item that opens a modal dialog
                // does not block the driver, which can then act in that dialog.
                SwingUtilities.invokeLater(item::doClick);
                break;
            case "click":
                AbstractButton button = await(() -> findButton(value), "button " + value);
                SwingUtilities.invokeLater(button::doClick);
                break;
            case "select":
                Object[] found = await(() -> findListItem(value), "list item " + value);
                // Remembered before selecting, so a later click step searches outward from this
                // list first.
                selectedList = (JList<?>) found[0];
                // The cast to Integer relies on findListItem putting the index in the second slot.
                SwingUtilities.invokeAndWait(() -> selectedList.setSelectedIndex((Integer) found[1]));
                break;
            case "text":
                JTextComponent field = await(ViewerDriver::findTextField, "text field");
                // Replaces the whole field text; it is set on the event thread and waited for, so
                // the next step sees it.
                SwingUtilities.invokeAndWait(() -> field.setText(value));
                break;
            case "window":
                Window titled = await(() -> findWindow(value), "window titled *" + value + "*");
                // Compares the window's bounds with the bounds of the screen device it is on; any
                // part outside that screen counts as running off.
                boolean fits = titled.getGraphicsConfiguration().getBounds().contains(titled.getBounds());
                System.out.println("DRIVER window " + titled.getClass().getName() + " [" + title(titled) + "]"
                        + (fits ? " fits the screen" : " runs off the screen: " + titled.getBounds()));
                break;
            case "windows":
                // Lists the showing windows in the order Window.getWindows gives, not newest
                // first.
                SwingUtilities.invokeAndWait(() -> {
                    for (Window window : Window.getWindows()) {
                        if (window.isShowing()) {
                            System.out.println("DRIVER window " + window.getClass().getName() + " [" + title(window) + "]");
                        }
                    }
                });
                break;
            case "metric":
                // Once the session's window and its metrics sender are made (start-up makes them
                // after CViewer.main returns).
                ViewingFrame window = await(() -> {
                    ViewerSession current = SessionManager.getInstance().getCurrentSession();
                    // Returns null, which keeps await polling, until the current session holds the
                    // metrics feature's state; only then is its active main frame used.
                    return current.getFeatureSessionState(MetricsFeature.Metrics.class) != null ? current.getActiveMainframe() : null;
                }, "window with a metrics sender");
                // Long.parseLong throws on a value that is not a whole number, which fails the
                // step.
                SwingUtilities.invokeAndWait(() -> MetricEvent.recordProtocolMatchTime(window, Long.parseLong(value)));
                break;
            case "notify":
                // Sent straight from the driver thread without await, so there must already be a
                // current session.
                SessionManager.getInstance().getCurrentSession().getNotifier()
                        .notifyMessage(value, NotificationType.INFORMATION, "IV_4");
                break;
            case "sleep":
                Thread.sleep(Long.parseLong(value));
                break;
            default:
                // Caught by main and printed as a failed step.
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /**
     * A finder returns null to mean "not found yet"; await keeps asking.
     */
    private interface Finder<T> {
        T find();
    }

    /** Looks on the event thread until the finder finds something. */
    private static <T> T await(Finder<T> finder, String what) throws Exception {
        // The deadline is set per call, so each waiting step gets its own 30 seconds.
        long deadline = System.currentTimeMillis() + STEP_TIMEOUT_MS;
        AtomicReference<T> found = new AtomicReference<>();
        while (System.currentTimeMillis() < deadline) {
            // The finder walks Swing components, so it runs on the event thread; the
            // AtomicReference carries its result back to the driver thread.
            SwingUtilities.invokeAndWait(() -> found.set(finder.find()));
            if (found.get() != null) {
                return found.get();
            }
            // The sleep is on the driver thread, leaving the event thread free to build the
            // awaited components.
            Thread.sleep(200);
        }
        // Reached only when the deadline passes and every try has returned null.
        throw new IllegalStateException("no " + what + " showing");
    }

    /**
     * Frames and dialogs give their own title, which may be null; any other window counts as
     * untitled and gets an empty string.
     */
    private static String title(Window window) {
        if (window instanceof Frame) {
            return ((Frame) window).getTitle();
        }
        return window instanceof Dialog ? ((Dialog) window).getTitle() : "";
    }

    private static Window findWindow(String titlePart) {
        for (Window window : Window.getWindows()) {
            // The title is checked for null before contains, since a frame or dialog may have
            // none; an empty titlePart matches the first showing window that has a title.
            if (window.isShowing() && title(window) != null && title(window).contains(titlePart)) {
                return window;
            }
        }
        return null;
    }

    /**
     * Only showing JFrames with a menu bar are searched, in Window.getWindows order, and the first
     * match wins.
     */
    private static JMenuItem findMenuItem(String command) {
        for (Window window : Window.getWindows()) {
            if (window.isShowing() && window instanceof JFrame && ((JFrame) window).getJMenuBar() != null) {
                JMenuBar bar = ((JFrame) window).getJMenuBar();
                // getMenu returns null for a menu bar entry that is not a JMenu, and the overload
                // below handles that.
                for (int i = 0; i < bar.getMenuCount(); i++) {
                    JMenuItem item = findMenuItem(bar.getMenu(i), command);
                    if (item != null) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    private static JMenuItem findMenuItem(JMenu menu, String command) {
        if (menu == null) {
            return null;
        }
        for (Component component : menu.getMenuComponents()) {
            // Submenus are searched depth-first, before the later items of this menu.
            if (component instanceof JMenu) {
                JMenuItem item = findMenuItem((JMenu) component, command);
                if (item != null) {
                    return item;
                }
            } else if (component instanceof JMenuItem && component.isVisible() && ((JMenuItem) component).isEnabled()
                    && command.equals(((JMenuItem) component).getActionCommand())) {
                // Matches on the action command, not the shown text, and only on visible, enabled
                // items, so await keeps polling while the command is greyed out.
                return (JMenuItem) component;
            }
        }
        return null;
    }

    /** The button with the text nearest to the list selected last, else the first one showing. */
    private static AbstractButton findButton(String text) {
        // A list that is no longer showing, such as one in a closed dialog, is ignored.
        if (selectedList != null && selectedList.isShowing()) {
            // Searches ever larger ancestors of the list, first its parent and then up to the
            // window; with two "OK" buttons, the one in the list's own panel wins over one
            // elsewhere.
            for (Container parent = selectedList.getParent(); parent != null; parent = parent.getParent()) {
                AbstractButton button = find(parent, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing() && b.isEnabled());
                if (button != null) {
                    return button;
                }
            }
        }
        // Used when there is no showing list or no ancestor of it holds the button; windows are
        // then searched newest first.
        for (Window window : newestFirst()) {
            AbstractButton button = find(window, AbstractButton.class, b -> text.equals(b.getText()) && b.isShowing() && b.isEnabled());
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    /** The showing list that has an item rendered with the text, and the item's index. */
    private static Object[] findListItem(String text) {
        for (Window window : newestFirst()) {
            // Slot 0 gets the list and slot 1 its Integer index, the shape the select step casts.
            Object[] found = new Object[2];
            find(window, JList.class, list -> {
                // The showing check in the loop condition ends the loop at once for a hidden list,
                // without rendering any cell.
                for (int i = 0; list.isShowing() && i < list.getModel().getSize(); i++) {
                    // Each row is rendered the way the list draws it, unselected and unfocused, so
                    // the compared text is what the user sees; a renderer that is not a JLabel
                    // falls back to the element's String.valueOf.
                    @SuppressWarnings("unchecked")
                    Component cell = list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(i), i, false, false);
                    String shown = cell instanceof JLabel ? ((JLabel) cell).getText() : String.valueOf(list.getModel().getElementAt(i));
                    if (text.equals(shown)) {
                        found[0] = list;
                        found[1] = i;
                        // Returning true ends find's search of this window.
                        return true;
                    }
                }
                return false;
            });
            // The first window, taken newest first, that has a matching list wins.
            if (found[0] != null) {
                return found;
            }
        }
        return null;
    }

    private static JTextComponent findTextField() {
        for (Window window : newestFirst()) {
            // Only dialogs are considered, so this step never types into a field of the main
            // frame.
            if (window instanceof Dialog) {
                JTextComponent field = find(window, JTextComponent.class, f -> f.isEditable() && f.isShowing());
                if (field != null) {
                    return field;
                }
            }
        }
        return null;
    }

    private static List<Window> newestFirst() {
        List<Window> windows = new ArrayList<>();
        for (Window window : Window.getWindows()) {
            if (window.isShowing()) {
                // Inserting at the front reverses the Window.getWindows order, so windows it lists
                // later are tried first.
                windows.add(0, window);
            }
        }
        return windows;
    }

    private interface Test<T> {
        boolean matches(T value);
    }

    /**
     * Depth-first search in component order: a matching component is returned before its children
     * are looked at, and a non-matching one is still searched inside.
     */
    private static <T> T find(Container container, Class<T> type, Test<T> test) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component) && test.matches(type.cast(component))) {
                return type.cast(component);
            }
            // Every Swing component is a Container, so the search also descends into buttons and
            // lists.
            if (component instanceof Container) {
                T found = find((Container) component, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
