package com.syrobex.lib.process;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.syrobex.lib.logging.DebugUtilities;

/**
 * Starts an outside program: a command (program and arguments) to which parameters can be
 * appended, run in an optional working folder.
 */
public class CommandLauncher {

    /**
     * Builds a launcher from its name (for the log) and its command: the parameters, program
     * first. Both callers read it so: ZebraCommandLauncher names it "Zebra Imaging Analytics" and
     * passes the configured command words; AnnaliseIntegration names it by its application path
     * and runs {@code explorer.exe} with that path.
     */
    public static class Builder {
        private final String name;
        private final List<String> parameters = new ArrayList<String>();

        public Builder(String name) {
            this.name = name;
        }

        public Builder addCommandParameter(String parameter) {
            parameters.add(parameter);
            return this;
        }

        public Builder addCommandParameters(String... values) {
            parameters.addAll(Arrays.asList(values));
            return this;
        }

        public CommandLauncher build() {
            return new CommandLauncher(name, parameters.toArray(new String[0]));
        }
    }

    private final String name;
    private final List<String> command;
    private File workingDirectory;

    /**
     * @param name    a name for the log
     * @param command the program followed by its first arguments
     */
    public CommandLauncher(String name, String... command) {
        this.name = name;
        this.command = new ArrayList<String>(Arrays.asList(command));
    }

    public void appendParameter(String parameter) {
        command.add(parameter);
    }

    /** The folder the program starts in; null for the current one. */
    public void setWorkingDirectory(File directory) {
        this.workingDirectory = directory;
    }

    public List<String> getCommand() {
        return new ArrayList<String>(command);
    }

    /**
     * Starts the program and returns its process; its output is discarded.
     */
    public Process launch() throws IOException {
        DebugUtilities.printTrace("Launching " + name + ": " + command);
        ProcessBuilder builder = new ProcessBuilder(command);
        if (workingDirectory != null) {
            builder.directory(workingDirectory);
        }
        builder.redirectErrorStream(true);
        builder.redirectOutput(ProcessBuilder.Redirect.DISCARD);
        return builder.start();
    }

    /** Same as {@link #launch()}. */
    public Process launchProcess() throws IOException {
        return launch();
    }
}
