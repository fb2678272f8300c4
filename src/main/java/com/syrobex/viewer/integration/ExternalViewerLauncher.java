package com.syrobex.viewer.integration;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the command lines of external viewers for a session and keeps track of the programs it
 * started until it is disposed.
 */
public class ExternalViewerLauncher {
    private final ViewerSession session;
    private final List<Process> processes = new ArrayList<>();
    private boolean disposed;

    public ExternalViewerLauncher(ViewerSession session) {
        this.session = session;
    }

    public ViewerSession getSession() {
        return session;
    }

    /** Starts the command line; its output is discarded. */
    public synchronized Process launch(String... command) throws IOException {
        if (disposed) {
            throw new IllegalStateException("The launcher was disposed");
        }
        DebugManager.getDefault().printTrace("Launching " + Arrays.toString(command));
        Process process = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        processes.removeIf(p -> !p.isAlive());
        processes.add(process);
        return process;
    }

    /** The programs started that still run. */
    public synchronized List<Process> getRunningProcesses() {
        processes.removeIf(p -> !p.isAlive());
        return new ArrayList<>(processes);
    }

    /** Stops tracking; the programs started keep running. */
    public synchronized void dispose() {
        disposed = true;
        processes.clear();
    }
}
