package Viewer.Launch3rdParty;

import StringUtilities.SplitQuoted;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * One launch of a third-party program from a viewing window. {@link #start()} runs it on a
 * background thread: {@link #run()} calls {@link #execute()}, which by default calls
 * {@link #launch()}, which by default calls {@link #invoke()}; a launch overrides the step it
 * needs. By default the launch starts the program given by {@link #buildCommandLine()} (by
 * default the command line configured for the launcher) and, unless it is detached, waits for it
 * and reports its exit to {@link #onExit(int)}. A failure is logged and shown on the window.
 */
public abstract class InvocationHost {

    private final ViewingFrame frame;
    private final ThirdPartyLauncher launcher;
    private final ImageDataset dataset;

    protected InvocationHost(ViewingFrame frame) {
        this(null, frame, null);
    }

    protected InvocationHost(ViewingFrame frame, ImageDataset dataset) {
        this(null, frame, dataset);
    }

    protected InvocationHost(ThirdPartyLauncher launcher, ViewingFrame frame) {
        this(launcher, frame, null);
    }

    private InvocationHost(ThirdPartyLauncher launcher, ViewingFrame frame, ImageDataset dataset) {
        this.launcher = launcher;
        this.frame = frame;
        this.dataset = dataset;
    }

    /** Returns the window the launch was made from. */
    public ViewingFrame getFrame() {
        return frame;
    }

    /** Returns the window the launch was made from. */
    public ViewingFrame getMainframe() {
        return frame;
    }

    /** Returns the window the launch was made from. */
    public ViewingFrame getViewingFrame() {
        return frame;
    }

    /** Returns the dataset the launch was made for, or null. */
    public ImageDataset getDataset() {
        return dataset;
    }


    /**
     * Starts the launch on a background thread, unless {@link #startLaunch()} takes it over.
     */
    public void start() {
        if (startLaunch()) {
            begin();
        }
    }

    /**
     * Called by {@link #start()}: returns true to launch now, false when the launch prepares
     * itself and calls {@link #begin()} later.
     */
    public boolean startLaunch() {
        return true;
    }

    /** Runs the launch on a background thread. */
    public void begin() {
        Thread thread = new Thread(() -> {
            try {
                run();
            } catch (Exception | LinkageError e) {
                reportFailure(e);
            }
        }, "Launch " + getInvocationName());
        thread.setDaemon(true);
        thread.start();
    }

    /** Runs the launch on the calling thread. */
    public void run() throws IOException {
        try {
            execute();
        } catch (IOException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** Does the launch; by default {@link #launch()}. */
    protected void execute() throws Exception {
        launch();
    }

    /** Does the launch; by default {@link #invoke()}. */
    public void launch() throws Exception {
        invoke();
    }

    /** Does the launch: starts the program of {@link #buildCommandLine()}. */
    public void invoke() throws Exception {
        launch(Arrays.asList(buildCommandLine()));
    }

    /**
     * Starts the program of the given command line (program first), with the environment of
     * {@link #buildEnvironment()}. Unless the launch is detached, waits for the program to end
     * and passes its exit code to {@link #onExit(int)}.
     */
    public void launch(List<String> command) throws IOException {
        if (command == null || command.isEmpty() || command.get(0) == null || command.get(0).trim().isEmpty()) {
            throw new IOException("No program is configured for " + getInvocationName());
        }
        log("Launching " + getInvocationName() + ": " + command);
        ProcessBuilder builder = new ProcessBuilder(command);
        String[] environment = buildEnvironment();
        if (environment != null) {
            builder.environment().clear();
            for (String entry : environment) {
                int eq = entry.indexOf('=');
                if (eq > 0) {
                    builder.environment().put(entry.substring(0, eq), entry.substring(eq + 1));
                }
            }
        }
        builder.redirectErrorStream(true);
        builder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
        Process process = builder.start();
        process.getOutputStream().close();
        if (isDetached()) {
            return;
        }
        if (isBlocking()) {
            onExit(waitFor(process));
        } else {
            Thread watcher = new Thread(() -> onExit(waitFor(process)), "Wait for " + getInvocationName());
            watcher.setDaemon(true);
            watcher.start();
        }
    }

    private int waitFor(Process process) {
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    /** Returns the command line to run, program first; by default {@link #buildArguments()}. */
    protected String[] buildCommandLine() throws IOException {
        return buildArguments();
    }

    /** Returns the command line to run; by default {@link #getArguments()}. */
    protected String[] buildArguments() throws IOException {
        return getArguments();
    }

    /** Returns the command line to run; by default {@link #getCommand()}. */
    protected String[] getArguments() throws IOException {
        return getCommand();
    }

    /** Returns the command line to run; by default the one configured for the launcher. */
    protected String[] getCommand() throws IOException {
        ThirdPartyConfig config = launcher == null ? null : launcher.getConfig();
        String commandLine = config == null ? null : config.getExecutablePath();
        if (commandLine == null) {
            throw new IOException("No program is configured for " + getInvocationName());
        }
        List<String> command = new SplitQuoted('"').split(commandLine);
        return command.toArray(new String[0]);
    }

    /** Returns the environment of the program as name=value pairs, or null for the viewer's. */
    protected String[] buildEnvironment() {
        return null;
    }

    /** Returns whether the launch returns as soon as the program started, without waiting. */
    protected boolean isDetached() {
        return false;
    }

    /** Returns whether {@link #launch(List)} waits for the program on the calling thread. */
    protected boolean isBlocking() {
        return false;
    }

    /** Called with the exit code of the program once it ended. */
    protected void onExit(int code) {
        log(getInvocationName() + " ended with exit code " + code);
    }

    /** Returns the name of the launch, for logs and messages. */
    protected String getInvocationName() {
        return getTaskName();
    }

    /** Returns the name of the launch. */
    protected String getTaskName() {
        return getLaunchName();
    }

    /** Returns the name of the launch. */
    protected String getLaunchName() {
        return getTitle();
    }

    /** Returns the name of the launch. */
    protected String getTitle() {
        return getName();
    }

    /** Returns the name of the launch: that of its launcher. */
    protected String getName() {
        if (launcher != null) {
            return launcher.getDisplayName();
        }
        String name = getClass().getSimpleName();
        return name.isEmpty() ? "third-party program" : name;
    }

    /** Shows a status message on the window. */
    protected void setStatus(String message) {
        log(message);
        if (frame != null) {
            SwingUtilities.invokeLater(() -> frame.getStatusBar().setMessage(message));
        }
    }

    /** Shows a status message on the window. */
    protected void reportStatus(String message) {
        setStatus(message);
    }

    /** Writes a line to the log. */
    protected void log(String message) {
        DebugUtilities.printTrace(message);
    }

    /** Logs the failure of the launch and shows it on the window. */
    protected void reportFailure(Throwable failure) {
        String title = getInvocationName();
        DebugUtilities.printError(title + ": the launch failed", failure);
        if (frame != null) {
            String message = failure.getMessage() != null ? failure.getMessage() : failure.toString();
            SwingUtilities.invokeLater(() -> frame.showError(message, title));
        }
    }
}
