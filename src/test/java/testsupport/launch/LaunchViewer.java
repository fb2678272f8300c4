package testsupport.launch;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.CViewer;
import Viewer.Gui.Mainframe.OrderLauncher;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

import standin.archive.ArchiveServer;
import standin.worklist.DropFolderReader;
import testsupport.archive.ShippedArchive;
import testsupport.window.RunningViewer;

/**
 * The program started once per test JVM, in process, through CViewer.main against the stand-in
 * archive server, for the third-party launch jobs: the shipped user "launcher" (third-party viewer
 * and RIS privileges and those of the launches) or "launcher2" ({@link #get(String)}), with its
 * roaming profile, and the shipped control file, whose site lists name
 * the launches and whose [InteleViewer3rdParty] section points them at this machine; its hosts and
 * folders are replaced by this fixture's. Command lines run
 * stubs/launch/record.sh (through env, so its records go to this fixture's file), the desktop
 * browser command is record.sh too, RIS sockets reach {@link SocketHost}s on free loopback ports
 * and HTTP launches reach {@link #http()}. The program's log is copied into {@link #log()}.
 */
public final class LaunchViewer {
    public static final String USER = "launcher";

    private static LaunchViewer instance;
    private static final Map<String, DropFolderReader> READERS = new LinkedHashMap<>();

    private final ArchiveServer server;
    private final ViewerSession session;
    private final Path root;
    private final Path records;
    private final Map<String, SocketHost> sockets;
    private final HttpHost http;
    private final StringBuffer log;
    private ViewingFrame frame;

    private LaunchViewer(ArchiveServer server, ViewerSession session, Path root, Path records, Map<String, SocketHost> sockets,
            HttpHost http, StringBuffer log) {
        this.server = server;
        this.session = session;
        this.root = root;
        this.records = records;
        this.sockets = sockets;
        this.http = http;
        this.log = log;
    }

    /** Starts the program the first time; later calls give the same one. */
    public static synchronized LaunchViewer get() throws Exception {
        return get(USER);
    }

    /** As {@link #get()}, logged in as this shipped user (e.g. "launcher2", whose launches are its own). */
    public static synchronized LaunchViewer get(String user) throws Exception {
        if (instance == null) {
            instance = start(user);
        }
        return instance;
    }

    private static LaunchViewer start(String user) throws Exception {
        Path root = Files.createTempDirectory("launch-viewer");
        Path data = Files.createDirectories(root.resolve("data"));
        Path drops = Files.createDirectories(root.resolve("drops"));
        Files.createDirectories(drops.resolve("magview"));
        // Primordial's and SecurView's programs take each file dropped for them.
        for (String folder : new String[] {"primordial", "securview"}) {
            READERS.put(folder, new DropFolderReader(Files.createDirectories(drops.resolve(folder))));
        }
        Path records = root.resolve("launch-record.log");
        Files.createFile(records);
        ShippedArchive.copyAll(data);
        // The user's saved roaming profile: the shipped one (the MagView drop file) with this
        // fixture's drop folder, and the output folder of the Ars Metro Epic drops (MediRad's
        // output file is the site's, from the control file).
        Files.createDirectories(data.resolve("profiles"));
        Files.write(data.resolve("profiles/users_" + user + ".properties"), (new String(Files.readAllBytes(
                data.resolve("roaming/users_" + user + ".properties")), StandardCharsets.ISO_8859_1)
                .replace("/tmp/launch-drops", drops.toString()) + "ArsMetroEpic/outputFilePath=" + drops + "\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        // The stand-in archive's DICOM dumps, changed for these launches (the archive makes its
        // files from them again): every image names the organization it came from in the archive's
        // private institution element (what ClickView presents by; the shipped CT images of A1001
        // name it already).
        Path dicom = data.resolve("dicom");
        try (Stream<Path> dumps = Files.list(dicom)) {
            for (Path dump : (Iterable<Path>) dumps.filter(file -> file.toString().endsWith(".dump"))::iterator) {
                String text = new String(Files.readAllBytes(dump), StandardCharsets.ISO_8859_1);
                if (!text.contains("(3f01,1001)")) {
                    text = text.replace("(7fe0,0010)", "(3f01,0010) LO [SYROBEX MEDICAL SYSTEMS]\n(3f01,1001) LO [STANDIN-ORG]\n(7fe0,0010)");
                }
                Files.write(dump, text.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        Map<String, SocketHost> sockets = new LinkedHashMap<>();
        for (String name : new String[] {"Artefact", "Ird", "MagView", "Medinformatix", "SoftInformatique", "MedicsRis"}) {
            sockets.put(name, new SocketHost());
        }
        // MedicsRIS takes its request line as the RIS writes it (a '^' included, which the JDK's
        // own HTTP server refuses): a plain socket answers each request once its headers end.
        sockets.get("MedicsRis").respond(line -> line.equals("\r") ? "HTTP/1.1 200 OK\r\nContent-Length: 0\r\nConnection: close\r\n\r\n" : null);
        HttpHost http = new HttpHost();
        String record = "/usr/bin/env LAUNCH_RECORD=" + records + " " + Paths.get("stubs/launch/record.sh").toAbsolutePath();
        String base = "http://127.0.0.1:" + http.getPort();
        // The shipped control file's launches, with this fixture's recorder, hosts and folders.
        String controlFile = new String(Files.readAllBytes(data.resolve("control-file.txt")), StandardCharsets.UTF_8)
                .replace("stubs/launch/record.sh", record)
                .replace("http://127.0.0.1:8090", base)
                .replace("SoftekIlluminate-Port=8090", "SoftekIlluminate-Port=" + http.getPort())
                .replace("/tmp/launch-drops/epic-peer-review", root.resolve("epic-peer-review").toString())
                .replace("/tmp/launch-drops", drops.toString());
        int port = 5101;
        for (Map.Entry<String, SocketHost> socket : sockets.entrySet()) {
            controlFile = controlFile.replace(socket.getKey() + "-RisPort=" + port++,
                    socket.getKey() + "-RisPort=" + socket.getValue().getPort());
        }
        controlFile = controlFile.replace("MedicsRis-Port=5106", "MedicsRis-Port=" + sockets.get("MedicsRis").getPort());
        Files.write(data.resolve("control-file.txt"), controlFile.getBytes(StandardCharsets.UTF_8));

        ArchiveServer server = ShippedArchive.start(data);
        if (System.getProperty("melvavo.multiUserMode") == null) {
            System.setProperty("melvavo.multiUserMode", "true");
        }
        System.setProperty("webbrowser.command", record);
        System.setProperty("user.home", Files.createDirectories(root.resolve("home")).toString());
        StringBuffer log = new StringBuffer();
        PrintStream console = System.out;
        PrintStream tee = new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                log.append((char) b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                console.write(b, off, len);
                log.append(new String(b, off, len, StandardCharsets.UTF_8));
            }
        }, true);
        DebugManager.getDefault().setConsole(tee);
        System.setOut(tee);
        String url = "http://127.0.0.1:" + server.getPort();
        java.util.Properties users = new java.util.Properties();
        users.load(Files.newBufferedReader(data.resolve("users.properties")));
        Thread main = new Thread(() -> CViewer.main(new String[] {"-server", url, "-user", user, "-password",
                users.getProperty(user + ".password")}),
                "launch-test-main");
        main.setDaemon(true);
        main.start();
        AtomicReference<ViewerSession> started = new AtomicReference<>();
        long[] ended = {0};
        waitFor(180_000, () -> {
            if (!main.isAlive() && ended[0] == 0) {
                ended[0] = System.currentTimeMillis();
            }
            if (ended[0] != 0 && System.currentTimeMillis() - ended[0] > 20_000) {
                throw new AssertionError("the program started no session for " + user);
            }
            for (ViewerSession session : SessionManager.getInstance().getSessions()) {
                if (user.equals(session.getUsername()) && session.getSearchFrame() != null) {
                    started.set(session);
                    return true;
                }
            }
            return false;
        }, "the session of " + user + " to start");
        DebugManager.getDefault().setConsole(tee);
        return new LaunchViewer(server, started.get(), root, records, sockets, http, log);
    }

    public ViewerSession getSession() {
        return session;
    }

    public ArchiveServer getServer() {
        return server;
    }

    /** A temporary folder of this fixture; file-drop launches point there. */
    public Path getRoot() {
        return root;
    }

    /** The folder the file-drop launches of the control file write to. */
    public Path getDrops() {
        return root.resolve("drops");
    }

    /** The file of that name taken from the drop folder drops/FOLDER (waits up to 20 s), else null. */
    public String dropped(String folder, String name) throws InterruptedException {
        return READERS.get(folder).await(name);
    }

    /** The loopback RIS host that the launch with this settings prefix connects to. */
    public SocketHost socket(String prefix) {
        return sockets.get(prefix);
    }

    /** The loopback HTTP host whose address the URL and HTTP launches of the control file name. */
    public HttpHost http() {
        return http;
    }

    /** The program's log lines since the fixture took over its console. */
    public String log() {
        return log.toString();
    }

    /** The records of stubs/launch/record.sh written so far. */
    public String records() throws IOException {
        return new String(Files.readAllBytes(records), StandardCharsets.UTF_8);
    }

    /** Waits until a record of record.sh holds the text; gives all records. */
    public String awaitRecord(String text) throws Exception {
        waitFor(15_000, () -> {
            try {
                return records().contains(text);
            } catch (IOException e) {
                return false;
            }
        }, "a launch record holding \"" + text + "\"; records:\n" + records());
        return records();
    }

    /** Waits until the program's log holds the text; gives the log. */
    public String awaitLog(String text) throws Exception {
        waitFor(15_000, () -> log.indexOf(text) >= 0, "a log line holding \"" + text + "\"");
        return log();
    }

    /** The per-session state of the session's enabled feature of this class, or null. */
    public FeatureSessionState state(Class<? extends BaseFeature> type) throws Exception {
        return onEventThread(() -> {
            for (BaseFeature feature : session.getFeatureGroup().getFeatures()) {
                if (type.isInstance(feature)) {
                    return session.getFeature(feature);
                }
            }
            return null;
        });
    }

    /** Whether the feature of this class was enabled for the session. */
    public boolean enabled(Class<? extends BaseFeature> type) throws Exception {
        return onEventThread(() -> session.getFeatureGroup().getFeatures().stream().anyMatch(type::isInstance));
    }

    /**
     * Opens the order as the worklist does and waits until a new viewing window shows its series.
     */
    public ViewingFrame openOrder(String patientId, String accession) throws Exception {
        Set<ViewingFrame> before = onEventThread(() -> new HashSet<>(session.getMainframes()));
        EventQueue.invokeLater(() -> OrderLauncher.openOrderByAccession(patientId, accession, session, "", WorklistLoadType.VIEW,
                java.util.Optional.empty()));
        AtomicReference<ViewingFrame> opened = new AtomicReference<>();
        waitFor(60_000, () -> {
            try {
                return onEventThread(() -> {
                    for (ViewingFrame frame : session.getMainframes()) {
                        if (!before.contains(frame) && frame.getSeriesTracker().getSeriesByStudy().size() > 0) {
                            opened.set(frame);
                            return true;
                        }
                    }
                    return false;
                });
            } catch (Exception e) {
                return false;
            }
        }, "a window showing order " + accession);
        return opened.get();
    }

    /** The window of order P1001 / A1001 of the stand-in archive, opened on first use. */
    public synchronized ViewingFrame frame() throws Exception {
        if (frame == null) {
            frame = openOrder("P1001", "A1001");
            // The window is laid out again once the prior is placed beside the order; a launch
            // clicked before then finds no current study.
            RunningViewer.awaitPrior(frame, "A0901");
        }
        return frame;
    }

    /** Performs the launch action with this command in the window of {@link #frame()}. */
    public void launch(String command) throws Exception {
        perform(frame(), command);
    }

    /** The window's button or menu item with this command (from its tool bars and menus), or null. */
    public static AbstractButton button(ViewingFrame frame, String command) throws Exception {
        return onEventThread(() -> {
            List<AbstractButton> buttons = new ArrayList<>();
            buttons((Component) frame, buttons);
            for (AbstractButton button : buttons) {
                Action action = button.getAction();
                if (command.equals(button.getActionCommand()) || command.equals(button.getText())
                        || action != null && command.equals(action.getValue(Action.ACTION_COMMAND_KEY))) {
                    return button;
                }
            }
            return null;
        });
    }

    /**
     * Waits until the window's button or menu item with this command is enabled, then clicks it on
     * the event thread, as the user would (it must read a label, not its id, and the window's
     * buttons must lie on the screen).
     */
    public static void perform(ViewingFrame frame, String command) throws Exception {
        AbstractButton button = button(frame, command);
        if (button == null) {
            throw new AssertionError("no button or menu item " + command + " in the window");
        }
        Action action = button.getAction();
        if (action != null && button.getText() != null && button.getText().equals(action.getValue(Action.ACTION_COMMAND_KEY))) {
            throw new AssertionError(command + " is labelled with its raw id");
        }
        waitFor(15_000, button::isEnabled, command + " to be enabled");
        // Every button of the window (its toolbar's too) lies on the screen, where the user can
        // click it, once the window is laid out again after its launches showed or hid theirs.
        waitFor(5_000, () -> {
            try {
                return onEventThread(() -> {
                    List<AbstractButton> shown = new ArrayList<>();
                    buttons((Component) frame, shown);
                    for (AbstractButton each : shown) {
                        if (!(each instanceof JMenuItem) && each.isShowing() && !each.getGraphicsConfiguration().getBounds()
                                .contains(new Rectangle(each.getLocationOnScreen(), each.getSize()))) {
                            return false;
                        }
                    }
                    return true;
                });
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }, "every button on the screen (" + command + ")");
        onEventThread(() -> {
            button.doClick(0);
            return null;
        });
    }

    private static void buttons(Component component, List<AbstractButton> found) {
        if (component instanceof AbstractButton) {
            found.add((AbstractButton) component);
        }
        if (component instanceof JFrame && ((JFrame) component).getJMenuBar() != null) {
            menu(((JFrame) component).getJMenuBar(), found);
        }
        if (component instanceof JMenu) {
            menu((JMenu) component, found);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                buttons(child, found);
            }
        }
    }

    private static void menu(MenuElement menu, List<AbstractButton> found) {
        for (MenuElement child : menu.getSubElements()) {
            if (child instanceof AbstractButton) {
                found.add((AbstractButton) child);
            }
            menu(child, found);
        }
    }

    /** Polls until the condition holds; fails with the message after the timeout. */
    public static void waitFor(long millis, BooleanSupplier condition, String what) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** Runs the call on the event dispatch thread and gives its result. */
    public static <T> T onEventThread(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> failure = new AtomicReference<>();
        EventQueue.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
        return result.get();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
