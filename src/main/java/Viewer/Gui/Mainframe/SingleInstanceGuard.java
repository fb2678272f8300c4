package Viewer.Gui.Mainframe;

import Viewer.Util.ViewerLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Keeps one viewer per user where several users share a machine. The running viewer listens on a
 * free loopback port with a random token, both written to a file in the user's home; a second
 * start of the same user hands its request over through them and stops.
 */
public final class SingleInstanceGuard {

    private static final File INSTANCE_FILE = new File(System.getProperty("user.home"), ".melvavo" + File.separator + "instance");

    private SingleInstanceGuard() {
    }

    /** The guard is used in multi-user mode, where the fixed port is shared by all users. */
    public static boolean isEnabled() {
        return MultiUserMode.isEnabled();
    }

    /**
     * Returns false when a running viewer of this user took the request; otherwise starts this
     * viewer's invocation server, records it and returns true.
     */
    public static boolean claim(ApplicationRequestData requestData) {
        if (handToRunningInstance(requestData)) {
            return false;
        }
        try {
            InvocationServer server = new InvocationServer();
            server.listen(true);
            server.start();
            record(server.getPort(), server.getToken());
        } catch (IOException e) {
            ViewerLog.error("SingleInstanceGuard: unable to start the invocation server", e);
        }
        return true;
    }

    private static boolean handToRunningInstance(ApplicationRequestData requestData) {
        if (!INSTANCE_FILE.isFile()) {
            return false;
        }
        try {
            List<String> lines = Files.readAllLines(INSTANCE_FILE.toPath(), StandardCharsets.UTF_8);
            String[] fields = lines.isEmpty() ? new String[0] : lines.get(0).trim().split(" ");
            if (fields.length != 2) {
                return false;
            }
            return InstanceChecker.handOver(Integer.parseInt(fields[0]), Integer.parseInt(fields[1]),
                    requestData.getUser(), requestData.getArguments());
        } catch (IOException | NumberFormatException e) {
            ViewerLog.warn("SingleInstanceGuard: unreadable instance file " + INSTANCE_FILE + ": " + e.getMessage());
            return false;
        }
    }

    private static void record(int port, int token) throws IOException {
        File dir = INSTANCE_FILE.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        Files.deleteIfExists(INSTANCE_FILE.toPath());
        Files.createFile(INSTANCE_FILE.toPath());
        INSTANCE_FILE.setReadable(false, false);
        INSTANCE_FILE.setReadable(true, true);
        Files.write(INSTANCE_FILE.toPath(), (port + " " + token + "\n").getBytes(StandardCharsets.UTF_8));
        INSTANCE_FILE.deleteOnExit();
        ViewerLog.info("SingleInstanceGuard: invocation server recorded on port " + port);
    }
}
