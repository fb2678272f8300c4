// Stand-in for the embedded Chromium browser library's rendering modes.
package com.teamdev.jxbrowser.engine;

/**
 * How a browser engine draws its pages.
 */
public enum RenderingMode {
    OFF_SCREEN,
    HARDWARE_ACCELERATED
}
