package com.syrobex.viewer.mammocad.rendering;

/**
 * The R2 CAD product a report comes from, which decides how its findings are drawn: RIGHT_ON
 * reports carry marks only, PEER_VIEW reports carry outlines and details.
 */
public enum R2License {
    RIGHT_ON,
    PEER_VIEW
}
