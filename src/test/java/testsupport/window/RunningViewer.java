package testsupport.window;

import Viewer.Gui.Mainframe.CViewer;
import Viewer.Gui.Mainframe.OrderLauncher;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.dicomstorage.StorageConfiguration;
import com.syrobex.viewer.dicomstorage.StorageLocations;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.awt.Component;
import java.awt.Container;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import standin.archive.ArchiveServer;
import testsupport.archive.ShippedArchive;

/**
 * The program started in this JVM through CViewer.main against the stand-in archive server (user
 * ann, who also reads from the worklist), once per JVM: multi-user mode keeps its invocation
 * server off the fixed port, its home and local DICOM store are fresh folders and the store
 * listens on a free port. Orders are opened as the worklist opens them, by accession number.
 */
public final class RunningViewer {

    private static RunningViewer instance;

    private final ArchiveServer server;
    private final Path data;
    private final ViewerSession session;

    private RunningViewer(ArchiveServer server, Path data, ViewerSession session) {
        this.server = server;
        this.data = data;
        this.session = session;
    }

    /** Starts the server and the program on first use; later calls give the same one. */
    public static synchronized RunningViewer get() throws Exception {
        if (instance == null) {
            Path root = Files.createTempDirectory("running-viewer");
            Path data = Files.createDirectories(root.resolve("archive"));
            ShippedArchive.copyAll(data);
            System.setProperty("user.home", Files.createDirectories(root.resolve("home")).toString());
            System.setProperty("melvavo.multiUserMode", "true");
            // The local DICOM store keeps its files here and listens on a free port.
            System.setProperty(StorageLocations.HOME_PROPERTY, Files.createDirectories(root.resolve("store")).toString());
            try (ServerSocket free = new ServerSocket(0)) {
                System.setProperty(StorageConfiguration.PORT_PROPERTY, String.valueOf(free.getLocalPort()));
            }
            ArchiveServer server = ShippedArchive.start(data);
            CViewer.main(new String[] {"-server", "http://127.0.0.1:" + server.getPort(), "-user", "ann", "-password", "secret"});
            ViewerSession session = SessionManager.getInstance().getSession();
            if (session == null) {
                throw new IllegalStateException("the program did not start a session");
            }
            instance = new RunningViewer(server, data, session);
        }
        return instance;
    }

    public ViewerSession getSession() {
        return session;
    }

    public ArchiveServer getServer() {
        return server;
    }

    /** The archive's data folder (a copy of stubs/archive-data). */
    public Path getData() {
        return data;
    }

    /**
     * Opens the order as the worklist does and waits until a new viewing window shows an image of
     * it in its current view.
     */
    public ViewingFrame openOrder(String patientId, String accession) throws Exception {
        return awaitOrderWindow(accession, () -> OrderLauncher.openOrderByAccession(patientId, accession, session, "",
                WorklistLoadType.VIEW, Optional.empty()));
    }

    /**
     * Runs the action that opens the order on the event thread and waits until a new viewing
     * window shows an image of it; a window that still shows the order is closed first.
     */
    public ViewingFrame awaitOrderWindow(String accession, Runnable open) throws Exception {
        onEventThread(() -> {
            for (ViewingFrame frame : new HashSet<>(session.getMainframes())) {
                if (accession.equals(frame.getLoadLifetimeManager().getWorkflowItemId().getAccessionNumber())) {
                    frame.close();
                }
            }
            return null;
        });
        Set<ViewingFrame> before = onEventThread(() -> new HashSet<>(session.getMainframes()));
        SwingUtilities.invokeLater(open);
        ViewingFrame[] opened = new ViewingFrame[1];
        waitFor(() -> {
            for (ViewingFrame frame : onEventThreadQuietly(() -> new HashSet<>(session.getMainframes()))) {
                if (!before.contains(frame) && onEventThreadQuietly(() -> showsImage(frame))) {
                    opened[0] = frame;
                    return true;
                }
            }
            return false;
        }, "a window showing order " + accession);
        return opened[0];
    }

    /** Whether the window's current view shows an image of a loaded series. */
    private static boolean showsImage(ViewingFrame frame) {
        Viewer.Gui.ViewingArea.SeriesView pane = frame.getViewingArea() == null ? null : frame.getViewingArea().getCurrentPane();
        return pane != null && pane.getImageView() != null && pane.getImageView().getSliceState() != null
                && pane.getImageView().getSliceState().isValid();
    }

    /** Waits until a view of the window shows a series of the patient's other order (the placed prior). */
    public static void awaitPrior(ViewingFrame frame, String priorAccession) throws InterruptedException {
        waitFor(() -> onEventThreadQuietly(() -> frame.getViewingArea().getPanes().stream()
                .anyMatch(view -> view.getDataset() != null
                        && priorAccession.equals(view.getDataset().getSeries().getStudy().getAccessionNumber()))),
                "a view of the prior " + priorAccession);
    }

    /** The lines of a file the archive writes (its records), none while it doesn't exist yet. */
    public static List<String> lines(Path file) {
        try {
            return Files.exists(file) ? Files.readAllLines(file) : List.of();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Polls the condition every 100 ms for up to 30 s. */
    public static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(100);
        }
    }

    /** Runs the call on the event dispatch thread and gives its result. */
    public static <T> T onEventThread(Callable<T> call) throws Exception {
        Object[] result = new Object[1];
        Exception[] failure = new Exception[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = call.call();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** The views of the window showing a dataset, in view order (read on the event thread). */
    public static List<ViewPane> shownPanes(ViewingFrame frame) {
        return onEventThreadQuietly(() -> {
            List<ViewPane> shown = new ArrayList<>();
            for (ViewPane pane : frame.getViewingArea().getViewPanes()) {
                if (pane.getDataset() != null) {
                    shown.add(pane);
                }
            }
            return shown;
        });
    }

    /** The first button in the container (at any depth) labelled with the text; null if none. */
    public static AbstractButton button(Container container, String text) {
        for (Component child : container.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText())) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton found = button((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <T> T onEventThreadQuietly(Callable<T> call) {
        try {
            return onEventThread(call);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the PDF report of order A1001 (a DOC series of its study in the archive, dicom/report.dump). */
    public static final String REPORT_TEXT = "%PDF-1.4\n% Report of order A1001.\ntrailer<<>>\n%%EOF\n";

    /** Study UID of order A3003 (patient P3003), a study the archive keeps off line (stubs/archive-data/dicom/offline.dump). */
    public static final String OFFLINE_STUDY = "1.2.840.114202.8.3003.1";
}
