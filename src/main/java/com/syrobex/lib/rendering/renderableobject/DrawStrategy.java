package com.syrobex.lib.rendering.renderableobject;

/**
 * How a shape is drawn: its outline only, or filled.
 */
public enum DrawStrategy {
    OUTLINE,
    FILLED
}
