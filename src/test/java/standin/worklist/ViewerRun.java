package standin.worklist;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.archive.ArchiveServer;
import testsupport.archive.ShippedArchive;

/**
 * One run of the program in its own JVM, started by {@link WorklistDriver} against a stand-in
 * archive server on a free loopback port. The archive's data folder is a copy of
 * stubs/archive-data with the test's user and control-file settings added; the run's output is
 * kept line by line.
 */
public final class ViewerRun implements AutoCloseable {
    /** The test user: a radiologist with the worklist, dictation and third-party privileges. */
    public static final String USER = "wanda";

    private final Path data;
    private final Path home;
    private final ArchiveServer server;
    private final List<String> lines = new ArrayList<>();
    /** Environment variables every run's program is started with, besides its own. */
    public static final java.util.Map<String, String> ENVIRONMENT = new java.util.concurrent.ConcurrentHashMap<>();

    private final java.util.Map<String, String> environment = new java.util.HashMap<>();
    private Process process;

    /**
     * @param privileges the test user's privileges (PrivilegeSet names)
     * @param sections control-file lines added at its end, e.g. "[InteleViewer3rdParty]", "key=value"
     */
    public ViewerRun(Path folder, String privileges, String... sections) throws IOException {
        data = folder.resolve("archive");
        home = folder.resolve("home");
        Files.createDirectories(home);
        ShippedArchive.copyAll(data);
        Files.writeString(data.resolve("users.properties"), String.join("\n", "",
                USER + ".password=secret3", USER + ".firstName=Wanda", USER + ".lastName=West",
                USER + ".radiologistId=R-0303", USER + ".acceptedTerms=true", USER + ".accountExpiry=2099-12-31",
                USER + ".passwordExpiry=2099-12-31", USER + ".sessionTimeout=60", USER + ".privileges=" + privileges,
                USER + ".groups=radiologists", USER + ".sites=MAIN", ""), java.nio.file.StandardOpenOption.APPEND);
        Files.writeString(data.resolve("control-file.txt"), "\n" + String.join("\n", sections) + "\n",
                java.nio.file.StandardOpenOption.APPEND);
        server = ShippedArchive.start(data);
    }

    public String getServerUrl() {
        return "http://127.0.0.1:" + server.getPort();
    }

    public Path getData() {
        return data;
    }

    /** Environment variables the program is started with (e.g. LAUNCH_RECORD for stubs/launch/record.sh). */
    public java.util.Map<String, String> environment() {
        return environment;
    }

    public Path getHome() {
        return home;
    }

    /**
     * Starts the program logged in as the test user; the driver then runs the steps (see
     * {@link WorklistDriver}).
     *
     * @param properties system properties of the program, as "-Dname=value"
     */
    public void start(List<String> properties, String... steps) throws IOException {
        List<String> command = new ArrayList<>(Arrays.asList(
                Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-Duser.home=" + home));
        command.addAll(properties);
        command.addAll(Arrays.asList("-Ddriver.steps=" + String.join(";", steps), "-cp",
                System.getProperty("java.class.path"), WorklistDriver.class.getName(),
                "-server", getServerUrl(), "-user", USER, "-password", "secret3"));
        ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
        builder.environment().putAll(ENVIRONMENT);
        builder.environment().putAll(environment);
        process = builder.start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    synchronized (lines) {
                        lines.add(line);
                        lines.notifyAll();
                    }
                }
            } catch (IOException e) {
                // The process was stopped.
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    /** Waits until a line holds the text; fails with the output so far when none does in time. */
    public void await(String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 120_000;
        synchronized (lines) {
            while (!contains(text) && process.isAlive() && System.currentTimeMillis() < deadline) {
                lines.wait(500);
            }
            assertTrue(contains(text), "no \"" + text + "\" in:\n" + output());
        }
    }

    public boolean contains(String text) {
        synchronized (lines) {
            return lines.stream().anyMatch(line -> line.contains(text));
        }
    }

    public String output() {
        synchronized (lines) {
            return String.join("\n", lines);
        }
    }

    /** The lines the archive recorded of one kind (records/KIND.log), none when it recorded none. */
    public List<String> records(String kind) throws IOException {
        Path file = data.resolve("records").resolve(kind + ".log");
        return Files.exists(file) ? Files.readAllLines(file) : new ArrayList<>();
    }

    @Override
    public void close() throws InterruptedException, IOException {
        // VIEWER_RUN_LOG names a file that keeps the output of the run, for reading after.
        if (System.getenv("VIEWER_RUN_LOG") != null) {
            Files.writeString(Paths.get(System.getenv("VIEWER_RUN_LOG") + "." + System.currentTimeMillis()), output());
        }
        if (process != null) {
            process.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
        }
        server.stop();
    }
}
