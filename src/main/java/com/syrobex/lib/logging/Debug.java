/*
 * Logs each line by formatting it once in write and sending it to the console stream and, when one
 * is open, to an appending UTF-8 log file. The file writer and its File are touched only inside
 * methods synchronized on this logger, so lines from different threads are not interleaved. The
 * console and the debug switch are volatile and can be changed without the lock. Only printDebug
 * looks at the switch.
 */
package com.syrobex.lib.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A logger writing time-stamped lines, with their level and thread, to the console and, once set,
 * to a log file. Debug lines are written only while the debug switch is on.
 */
public class Debug implements Log {

    private final String name;
    private volatile boolean debugOn;
    /**
     * May be set to null, which leaves only the file output.
     */
    private volatile PrintStream console = System.out;
    private Writer fileWriter;
    private File logFile;

    public Debug(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Appends every further line to the given file as well (the file is created if missing).
     */
    public synchronized void setLogFile(File file) throws IOException {
        // Closing first releases the previous file. If opening the new one then fails, the logger
        // keeps no file at all, because logFile is set only after the open succeeds.
        closeLogFile();
        if (file != null) {
            File parent = file.getAbsoluteFile().getParentFile();
            if (parent != null) {
                // The mkdirs result is not checked; a directory that cannot be made shows up as an
                // IOException from the open below.
                parent.mkdirs();
            }
            // Opened in append mode, so lines already in the file are kept.
            fileWriter = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8);
        }
        logFile = file;
    }

    public synchronized File getLogFile() {
        return logFile;
    }

    public synchronized void closeLogFile() {
        if (fileWriter != null) {
            try {
                fileWriter.close();
            } catch (IOException e) {
                // the file stays unusable; the console still gets the lines
            }
            // Cleared even when close failed, so write stops using the writer.
            fileWriter = null;
        }
        logFile = null;
    }

    public void setConsole(PrintStream stream) {
        this.console = stream;
    }

    public void setDebugOn(boolean on) {
        this.debugOn = on;
    }

    @Override
    public boolean isDebugOn() {
        return debugOn;
    }

    @Override
    public void printTrace(String message) {
        write("TRACE", message, null);
    }

    @Override
    public void printTrace(String message, Throwable throwable) {
        write("TRACE", message, throwable);
    }

    @Override
    public void printDebug(String message) {
        if (debugOn) {
            write("DEBUG", message, null);
        }
    }

    @Override
    public void printWarning(String message) {
        write("WARN", message, null);
    }

    @Override
    public void printError(String message) {
        write("ERROR", message, null);
    }

    @Override
    public void printException(String message, Throwable throwable) {
        write("ERROR", message, throwable);
    }

    @Override
    public void printException(Throwable throwable) {
        // A null throwable logs the text "null" with no stack trace.
        write("ERROR", throwable == null ? "null" : throwable.toString(), throwable);
    }

    /**
     * Returns the stack trace of the given throwable as text.
     */
    public static String getStackTrace(Throwable throwable) {
        if (throwable == null) {
            // Null gives an empty string.
            return "";
        }
        StringWriter out = new StringWriter();
        throwable.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    private synchronized void write(String level, String message, Throwable throwable) {
        // Each line starts with the time write runs, to the millisecond, then the level, the
        // thread name in brackets, the message and a line separator; a throwable's stack trace
        // follows.
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
        StringBuilder line = new StringBuilder();
        line.append(stamp).append(' ').append(level).append(" [").append(Thread.currentThread().getName())
                .append("] ").append(message).append(System.lineSeparator());
        if (throwable != null) {
            line.append(getStackTrace(throwable));
        }
        String text = line.toString();
        // Read once into a local so that a concurrent setConsole(null) between the null check and
        // the print cannot cause a NullPointerException.
        PrintStream out = console;
        if (out != null) {
            out.print(text);
            out.flush();
        }
        if (fileWriter != null) {
            try {
                fileWriter.write(text);
                fileWriter.flush();
            } catch (IOException e) {
                // A failed file write is reported on the console only and not thrown. The writer
                // stays open, so the next line tries the file again.
                if (out != null) {
                    out.println("Cannot write to log file " + logFile + ": " + e);
                }
            }
        }
    }
}
