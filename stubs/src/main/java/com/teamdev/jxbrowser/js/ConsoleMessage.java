// Stand-in for the embedded Chromium browser library's console message.
package com.teamdev.jxbrowser.js;

/**
 * A JavaScript console message: level and text.
 */
public final class ConsoleMessage {
    private final ConsoleMessageLevel mLevel;
    private final String mMessage;

    public ConsoleMessage(ConsoleMessageLevel level, String message) {
        mLevel = level;
        mMessage = message;
    }

    public ConsoleMessageLevel level() {
        return mLevel;
    }

    @Override
    public String toString() {
        return mLevel + ": " + mMessage;
    }
}
