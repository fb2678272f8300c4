// Stand-in for the embedded Chromium browser library's console message levels.
package com.teamdev.jxbrowser.js;

/**
 * Level of a JavaScript console message.
 */
public enum ConsoleMessageLevel {
    DEBUG,
    LOG,
    WARNING,
    LEVEL_ERROR
}
