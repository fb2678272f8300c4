// Stand-in for the embedded Chromium browser library's licence error.
package com.teamdev.jxbrowser.engine;

/**
 * Thrown when an engine is asked to start with a licence key that does not pass the check.
 */
public class LicenseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public LicenseException(String message) {
        super(message);
    }
}
