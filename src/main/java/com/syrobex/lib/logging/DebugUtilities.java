package com.syrobex.lib.logging;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static shortcuts to the default logger ({@link DebugManager#getDefault()}).
 */
public final class DebugUtilities {

    private static final Set<Class<?>> TRACED_CLASSES = ConcurrentHashMap.newKeySet();

    private DebugUtilities() {
    }

    public static void printTrace(String message) {
        DebugManager.getDefault().printTrace(message);
    }

    public static void printTrace(String message, Throwable throwable) {
        DebugManager.getDefault().printTrace(message, throwable);
    }

    /** Logs a trace line built from a format pattern and its arguments. */
    public static void printTrace(String format, Object... args) {
        DebugManager.getDefault().printTrace(format(format, args));
    }

    public static void printDebug(String message) {
        DebugManager.getDefault().printDebug(message);
    }

    /**
     * Logs a debug line built from a {@link String#format(String, Object...)} pattern; the
     * arguments are only formatted while debugging.
     */
    public static void printDebug(String format, Object... args) {
        if (canPrintDebug()) {
            DebugManager.getDefault().printDebug(format(format, args));
        }
    }

    public static void printWarning(String message) {
        DebugManager.getDefault().printWarning(message);
    }

    /** Logs a warning built from a format pattern and its arguments. */
    public static void printWarning(String format, Object... args) {
        DebugManager.getDefault().printWarning(format(format, args));
    }

    public static void printError(String message) {
        DebugManager.getDefault().printError(message);
    }

    /** Logs an error with the exception that caused it. */
    public static void printError(String message, Throwable throwable) {
        DebugManager.getDefault().printException(message, throwable);
    }

    /** Logs an error built from a format pattern (or a message followed by details). */
    public static void printError(String format, Object... args) {
        DebugManager.getDefault().printError(format(format, args));
    }

    public static void printException(String message, Throwable throwable) {
        DebugManager.getDefault().printException(message, throwable);
    }

    public static void printException(Throwable throwable) {
        DebugManager.getDefault().printException(throwable);
    }

    /**
     * Logs an exception with a message built by {@link String#format(String, Object...)}.
     */
    public static void printException(Throwable throwable, String format, Object... args) {
        DebugManager.getDefault().printException(format(format, args), throwable);
    }

    /**
     * Formats the pattern with the arguments; a text without a pattern gets the arguments
     * appended instead, so that no detail is lost.
     */
    private static String format(String format, Object... args) {
        if (args == null || args.length == 0) {
            return format;
        }
        if (format.indexOf('%') >= 0) {
            try {
                return String.format(format, args);
            } catch (java.util.IllegalFormatException e) {
                // fall through to the plain form
            }
        }
        StringBuilder text = new StringBuilder(format);
        for (Object arg : args) {
            text.append(' ').append(arg);
        }
        return text.toString();
    }

    public static boolean canPrintDebug() {
        return DebugManager.getDefault().isDebugOn();
    }

    /**
     * Tells whether detailed tracing is wanted for the given class: while debugging, or when the
     * class was switched on with {@link #setTraced(Class, boolean)}.
     */
    public static boolean isTraced(Class<?> type) {
        return canPrintDebug() || TRACED_CLASSES.contains(type);
    }

    public static void setTraced(Class<?> type, boolean traced) {
        if (traced) {
            TRACED_CLASSES.add(type);
        } else {
            TRACED_CLASSES.remove(type);
        }
    }

    /**
     * Measures elapsed time from its creation and logs it.
     */
    public static class Instrumentor {

        private long start = System.nanoTime();

        public long getElapsedMillis() {
            return (System.nanoTime() - start) / 1000000L;
        }

        public void printTimingTrace(String message) {
            printTrace(message + ": " + getElapsedMillis() + " ms");
        }

        /**
         * Logs the time elapsed since creation or the last reset, then starts measuring again.
         */
        public void printTimingTraceAndReset(String message) {
            printTimingTrace(message);
            resetTime();
        }

        /** Starts measuring again from now. */
        public void resetTime() {
            start = System.nanoTime();
        }
    }
}
