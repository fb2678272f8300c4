package com.syrobex.viewer.layout.protocol;

/**
 * The display settings a protocol view may carry for its images.
 */
public enum ImageDisplayOptions {
    ZOOM,
    FLIP,
    PAN,
    ROTATION,
    ANCHOR_POINT,
    WINDOW_LEVEL,
    COLOR_MAP
}
