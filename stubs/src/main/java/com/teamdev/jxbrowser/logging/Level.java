// Stand-in for the embedded Chromium browser library's logging levels.
package com.teamdev.jxbrowser.logging;

/**
 * Level of the library's own log.
 */
public enum Level {
    ALL,
    DEBUG,
    INFO,
    WARNING,
    ERROR,
    OFF
}
