package com.syrobex.jxbrowser;

/**
 * Prefixes log messages with the class and the name of the object that writes them.
 */
public final class LogMessageGenerator {
    private final String prefix;

    private LogMessageGenerator(String prefix) {
        this.prefix = prefix;
    }

    /**
     * @return a generator writing "[SimpleClassName name] message"
     */
    public static LogMessageGenerator createDefaultMessageGenerator(Class<?> source, String name) {
        return new LogMessageGenerator("[" + source.getSimpleName() + " " + name + "] ");
    }

    public String generateMessage(String message) {
        return prefix + message;
    }
}
