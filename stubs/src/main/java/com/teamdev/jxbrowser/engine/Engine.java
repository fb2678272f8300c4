// Stand-in for the embedded Chromium browser library's engine. The library checks the licence key
// it is started with; this stand-in cannot validate any key, so no key passes and starting an engine
// always ends in a LicenseException, which it also writes to the library's log (java.util.logging,
// logger "com.teamdev.jxbrowser", the refused options as the record's parameter). There is no Chromium
// behind it.
package com.teamdev.jxbrowser.engine;

import com.teamdev.jxbrowser.browser.Browser;

import java.util.logging.LogRecord;

/**
 * A browser engine. Only {@link #newInstance(EngineOptions)} is reachable, and it refuses.
 */
public final class Engine {
    private final EngineOptions mOptions;

    private Engine(EngineOptions options) {
        mOptions = options;
    }

    /**
     * Checks the licence key of the options and starts an engine.
     *
     * @throws LicenseException always: the stand-in validates no licence key
     */
    public static Engine newInstance(EngineOptions options) {
        checkLicense(options);
        return new Engine(options);
    }

    private static void checkLicense(EngineOptions options) {
        String key = options.licenseKey().orElse("");
        LicenseException refusal;
        if (key.trim().isEmpty()) {
            refusal = new LicenseException("No licence key was given for the embedded browser engine.");
        } else {
            refusal = new LicenseException("The licence key given for the embedded browser engine is not valid"
                + " (this stand-in validates no key).");
        }
        LogRecord record = new LogRecord(java.util.logging.Level.SEVERE,
            "Engine start refused: " + options.renderingMode() + " engine, remote debugging port "
                + options.remoteDebuggingPort().map(String::valueOf).orElse("none"));
        record.setParameters(new Object[] {options});
        record.setThrown(refusal);
        record.setLoggerName(com.teamdev.jxbrowser.logging.Logger.NAME);
        com.teamdev.jxbrowser.logging.Logger.log(record);
        throw refusal;
    }

    /**
     * @return a new browser of this engine
     */
    public Browser newBrowser() {
        return new Browser(mOptions);
    }
}
