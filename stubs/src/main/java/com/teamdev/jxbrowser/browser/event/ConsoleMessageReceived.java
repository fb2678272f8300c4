// Stand-in for the embedded Chromium browser library's console message event.
package com.teamdev.jxbrowser.browser.event;

import com.teamdev.jxbrowser.js.ConsoleMessage;

/**
 * A page wrote a message to its JavaScript console.
 */
public final class ConsoleMessageReceived {
    private final ConsoleMessage mMessage;

    public ConsoleMessageReceived(ConsoleMessage message) {
        mMessage = message;
    }

    public ConsoleMessage consoleMessage() {
        return mMessage;
    }
}
