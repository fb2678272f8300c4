// Stand-in for the embedded Chromium browser library's developer tools access.
package com.teamdev.jxbrowser.devtools;

import java.util.Optional;

/**
 * Developer tools of one browser: the remote debugging address when a port was set.
 */
public final class DevTools {
    private final Integer mPort;

    public DevTools(Integer port) {
        mPort = port;
    }

    public Optional<String> remoteDebuggingUrl() {
        return mPort == null ? Optional.empty() : Optional.of("http://localhost:" + mPort);
    }
}
