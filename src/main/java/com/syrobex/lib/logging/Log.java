package com.syrobex.lib.logging;

/**
 * A sink for the viewer's log lines: trace lines are always written, debug lines only while the
 * debug switch is on, warnings, errors and exceptions are always written.
 */
public interface Log {

    void printTrace(String message);

    void printTrace(String message, Throwable throwable);

    void printDebug(String message);

    void printWarning(String message);

    void printError(String message);

    void printException(String message, Throwable throwable);

    void printException(Throwable throwable);

    boolean isDebugOn();
}
