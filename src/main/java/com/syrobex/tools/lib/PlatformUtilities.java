package com.syrobex.tools.lib;

import java.util.Locale;

/**
 * Tells which operating system and architecture the program runs on.
 */
public final class PlatformUtilities {

    private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
    private static final String OS_ARCH = System.getProperty("os.arch", "").toLowerCase(Locale.ROOT);

    private PlatformUtilities() {
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("windows");
    }

    /** Windows with a 64-bit Java. */
    public static boolean isWindows64() {
        return isWindows() && is64BitJava();
    }

    /** Windows with a 32-bit Java. */
    public static boolean isWindows32() {
        return isWindows() && !is64BitJava();
    }

    public static boolean isMacOSX() {
        return OS_NAME.startsWith("mac");
    }

    public static boolean isLinux() {
        return OS_NAME.startsWith("linux");
    }

    private static boolean is64BitJava() {
        return OS_ARCH.contains("64") || "64".equals(System.getProperty("sun.arch.data.model"));
    }
}
