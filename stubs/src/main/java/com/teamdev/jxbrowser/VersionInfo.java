// Stand-in for the embedded Chromium browser library's version information (the library itself is
// not served by any reachable registry). It reports this stand-in's own version.
package com.teamdev.jxbrowser;

/**
 * Version of the embedded browser library in use: here, of the stand-in.
 */
public final class VersionInfo {
    private static final String VERSION = "stand-in 1.0 (no embedded Chromium)";

    private VersionInfo() {
    }

    /**
     * @return the version string of this stand-in
     */
    public static String version() {
        return VERSION;
    }
}
