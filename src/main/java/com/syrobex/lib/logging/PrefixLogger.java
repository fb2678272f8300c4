/*
 * Adds a fixed "name: " prefix to each message and forwards every call to the logger returned by
 * DebugManager.getDefault(). That logger is looked up anew on each call, so a logger replaced with
 * setDefault is used by existing prefix loggers too.
 */
package com.syrobex.lib.logging;

/**
 * A {@link Log} that puts its name before every message and writes through the default logger.
 */
public class PrefixLogger implements Log {

    private final String prefix;

    protected PrefixLogger(String name) {
        this.prefix = name + ": ";
    }

    public static PrefixLogger createWithName(String name) {
        return new PrefixLogger(name);
    }

    /**
     * Creates a logger named after the simple class name of the given object.
     */
    public static PrefixLogger createWithSimpleName(Object owner) {
        // A Class passed as owner names the logger after that class itself, not after Class; a
        // null owner throws a NullPointerException.
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        return new PrefixLogger(type.getSimpleName());
    }

    private static Log target() {
        return DebugManager.getDefault();
    }

    @Override
    public void printTrace(String message) {
        target().printTrace(prefix + message);
    }

    @Override
    public void printTrace(String message, Throwable throwable) {
        target().printTrace(prefix + message, throwable);
    }

    @Override
    public void printDebug(String message) {
        target().printDebug(prefix + message);
    }

    @Override
    public void printWarning(String message) {
        target().printWarning(prefix + message);
    }

    @Override
    public void printError(String message) {
        target().printError(prefix + message);
    }

    @Override
    public void printException(String message, Throwable throwable) {
        target().printException(prefix + message, throwable);
    }

    @Override
    public void printException(Throwable throwable) {
        // The message is the prefix followed by the throwable's toString, or "null" for a null
        // throwable.
        target().printException(prefix + throwable, throwable);
    }

    @Override
    public boolean isDebugOn() {
        // Reports the default logger's switch, so it changes whenever that logger's switch does.
        return target().isDebugOn();
    }
}
