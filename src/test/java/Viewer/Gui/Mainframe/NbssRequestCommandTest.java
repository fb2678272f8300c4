/*
 * Opens an older order of patient P1001 in the launched viewer, then starts an InvocationServer in
 * the test and sends it a request for that patient over a loopback socket. The request is a series
 * of lines: the server's token, the user, one ARG line per command-line argument, and END. The
 * server's one-line "OK" only acknowledges the request, so the test then polls the showing dialogs
 * for a "Close" button, clicks it, and polls every session's frames until one has series loaded
 * for accession A1002. Last it checks that the launched viewer's own session is still registered
 * and that the older frame no longer holds A0901.
 */
package Viewer.Gui.Mainframe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import testsupport.launch.LaunchViewer;

/**
 * An NBSS request reaches the running viewer through its invocation server (here on a free
 * loopback port with its token, as in multi-user mode); once the user agrees to close what the
 * reused session shows, the viewer loads the newest order of the requested patient into it.
 */
class NbssRequestCommandTest {

    @Test
    void requestThroughTheInvocationServerLoadsThePatientsNewestOrder() throws Exception {
        LaunchViewer viewer = LaunchViewer.get();
        ViewingFrame older = viewer.openOrder("P1001", "A0901");
        InvocationServer server = new InvocationServer();
        server.listen(true);
        server.start();
        // Connects to the port the server chose; SingleInstanceTest shows that a request without
        // the token line is answered REFUSED.
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getPort())) {
            Writer writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            // USER takes the JVM's user.name, and the ARG lines spell the command line "-request
            // P1001 -quiet".
            writer.write("TOKEN " + server.getToken() + "\nUSER " + System.getProperty("user.name")
                    + "\nARG -request\nARG P1001\nARG -quiet\nEND\n");
            // The flush is needed because OutputStreamWriter buffers; without it the server never
            // sees END and readLine waits.
            writer.flush();
            // Reads one reply line; loading goes on afterwards, which is why the steps below poll.
            assertEquals("OK", new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine());
        }
        AtomicReference<AbstractButton> close = new AtomicReference<>();
        // Gives the confirmation prompt up to 15 seconds to show.
        LaunchViewer.waitFor(15_000, () -> {
            try {
                close.set(LaunchViewer.onEventThread(() -> {
                    for (Window window : Window.getWindows()) {
                        // Only showing JDialogs are searched, and the first button labelled
                        // exactly "Close" is returned.
                        if (window instanceof JDialog && window.isShowing()) {
                            List<AbstractButton> buttons = new ArrayList<>();
                            collect(window, buttons);
                            for (AbstractButton button : buttons) {
                                if ("Close".equals(button.getText())) {
                                    return button;
                                }
                            }
                        }
                    }
                    return null;
                }));
            } catch (Exception e) {
                // A failed check counts as "not yet" and the wait goes on.
                return false;
            }
            return close.get() != null;
        }, "the prompt to close the session");
        // doClick(0) presses the button with no pressed-look delay, queued on the event thread.
        java.awt.EventQueue.invokeLater(() -> close.get().doClick(0));
        LaunchViewer.waitFor(60_000, () -> {
            try {
                return LaunchViewer.onEventThread(() -> {
                    for (ViewerSession session : SessionManager.getInstance().getSessions()) {
                        for (ViewingFrame frame : session.getMainframes()) {
                            // A frame matches once it has at least one study's series and its
                            // workflow item's accession number is A1002.
                            if (frame.getSeriesTracker().getSeriesByStudy().size() > 0 && "A1002".equals(
                                    frame.getLoadLifetimeManager().getWorkflowItemId().getAccessionNumber())) {
                                return true;
                            }
                        }
                    }
                    return false;
                });
            } catch (Exception e) {
                return false;
            }
        }, "the newest order A1002 of P1001 loaded");
        server.stopServer();
        // The original session is still registered, so the request was carried out in it rather
        // than in a new one.
        assertTrue(SessionManager.getInstance().getSessions().contains(viewer.getSession()), "the session was reused");
        assertTrue(LaunchViewer.onEventThread(() -> !"A0901".equals(older.getLoadLifetimeManager().getWorkflowItemId().getAccessionNumber())),
                "the order shown before was closed");
    }

    /**
     * Walks the component tree depth-first and adds every AbstractButton; since Swing buttons are
     * containers too, their children are searched as well.
     */
    private static void collect(java.awt.Component component, List<AbstractButton> found) {
        if (component instanceof AbstractButton) {
            found.add((AbstractButton) component);
        }
        if (component instanceof java.awt.Container) {
            for (java.awt.Component child : ((java.awt.Container) component).getComponents()) {
                collect(child, found);
            }
        }
    }
}
