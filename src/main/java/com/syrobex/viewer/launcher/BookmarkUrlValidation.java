package com.syrobex.viewer.launcher;

import java.net.URL;

/**
 * Holds the check a bookmark's server URL goes through before it is used.
 */
public final class BookmarkUrlValidation {

    private BookmarkUrlValidation() {
    }

    /**
     * Checks whether a server URL can be reached.
     */
    public interface BookmarkUrlValidator {

        /** The outcome of a URL check. */
        enum ValidationResult {
            /** The server answered over HTTP or HTTPS. */
            VALID,
            /** The URL does not use HTTP or HTTPS, e.g. a local file. */
            NOT_HTTP,
            /** The host name could not be resolved. */
            UNKNOWN_HOST,
            /** The connection was refused by a security manager or a proxy. */
            PERMISSION_DENIED,
            /** The server could not be reached for another reason. */
            UNREACHABLE
        }

        ValidationResult validate(URL url);
    }
}
