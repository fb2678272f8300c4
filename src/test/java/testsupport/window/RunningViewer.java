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

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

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
            addReport(data);
            addOfflineStudy(data);
            addShutteredStudy(data);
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
                if (accession.equals(frame.getViewingAreaContext().getWorkflowItemId().getAccessionNumber())) {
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
        Viewer.Gui.ViewingArea.ViewingAreaEvent pane = frame.getViewingArea() == null ? null : frame.getViewingArea().getCurrentEvent();
        return pane != null && pane.getImageView() != null && pane.getImageView().getSliceState() != null
                && pane.getImageView().getSliceState().isValid();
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

    private static <T> T onEventThreadQuietly(Callable<T> call) {
        try {
            return onEventThread(call);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the PDF report of order A1001 (a DOC series of its study in the archive). */
    public static final String REPORT_TEXT = "%PDF-1.4\n% Report of order A1001.\ntrailer<<>>\n%%EOF\n";

    /** Puts the report into the archive's study of order A1001, made by dcmtk's pdf2dcm. */
    private static void addReport(Path data) throws IOException, InterruptedException {
        Path pdf = data.resolve("report.pdf");
        Files.write(pdf, REPORT_TEXT.getBytes(StandardCharsets.US_ASCII));
        Path dcm = data.resolve("dicom").resolve("report.dcm");
        Path image = data.resolve("dicom").resolve("image1.dcm");
        if (!Files.exists(image)) {
            // The server makes the files of its dumps only when it starts.
            run("dump2dcm", "+te", data.resolve("dicom").resolve("image1.dump").toString(), image.toString());
        }
        run("pdf2dcm", "--study-from", data.resolve("dicom").resolve("image1.dcm").toString(), pdf.toString(), dcm.toString());
        run("dcmodify", "-nb", "-i", "(0008,0050)=A1001", dcm.toString());
    }

    /** Study UID of order A3003 (patient P3003), a study the archive keeps off line. */
    public static final String OFFLINE_STUDY = "1.2.840.114202.8.3003.1";

    /**
     * Puts order A3003 into the archive: one MR image whose UIDs carry the root the viewer gives
     * the series of off-line studies.
     */
    private static void addOfflineStudy(Path data) throws IOException {
        String image = new String(Files.readAllBytes(data.resolve("dicom").resolve("image4.dump")), StandardCharsets.US_ASCII);
        String offline = image.replaceAll("\\(0008,0018\\) UI \\[[^]]*]", "(0008,0018) UI [1.2.840.114202.8.3003.3.1]")
                .replaceAll("\\(0008,0050\\) SH \\[[^]]*]", "(0008,0050) SH [A3003]")
                .replaceAll("\\(0010,0010\\) PN \\[[^]]*]", "(0010,0010) PN [ROE^RITA]")
                .replaceAll("\\(0010,0020\\) LO \\[[^]]*]", "(0010,0020) LO [P3003]")
                .replaceAll("\\(0020,000d\\) UI \\[[^]]*]", "(0020,000d) UI [" + OFFLINE_STUDY + "]")
                .replaceAll("\\(0020,000e\\) UI \\[[^]]*]", "(0020,000e) UI [1.2.840.114202.8.3003.2]");
        Files.write(data.resolve("dicom").resolve("offline.dump"), offline.getBytes(StandardCharsets.US_ASCII));
    }

    /** Puts order A4004 (patient P4004) into the archive: one CT image with a rectangular display shutter. */
    private static void addShutteredStudy(Path data) throws IOException {
        String image = new String(Files.readAllBytes(data.resolve("dicom").resolve("image1.dump")), StandardCharsets.US_ASCII);
        String shuttered = image.replaceAll("\\(0008,0018\\) UI \\[[^]]*]", "(0008,0018) UI [2.25.4004003]")
                .replaceAll("\\(0008,0050\\) SH \\[[^]]*]", "(0008,0050) SH [A4004]")
                .replaceAll("\\(0010,0020\\) LO \\[[^]]*]", "(0010,0020) LO [P4004]")
                .replaceAll("\\(0020,000d\\) UI \\[[^]]*]", "(0020,000d) UI [2.25.4004001]")
                .replaceAll("\\(0020,000e\\) UI \\[[^]]*]", "(0020,000e) UI [2.25.4004002]")
                .replace("(0020,000e)", "(0018,1600) CS [RECTANGULAR]\n(0018,1602) IS [2]\n(0018,1604) IS [7]\n"
                        + "(0018,1606) IS [2]\n(0018,1608) IS [7]\n(0020,000e)");
        Files.write(data.resolve("dicom").resolve("shuttered.dump"), shuttered.getBytes(StandardCharsets.US_ASCII));
    }

    private static void run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + " failed: " + output);
        }
    }
}
