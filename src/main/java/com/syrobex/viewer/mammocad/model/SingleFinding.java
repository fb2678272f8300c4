package com.syrobex.viewer.mammocad.model;

/**
 * A finding that stands alone and is drawn by its outline, such as a density.
 */
public interface SingleFinding extends ImageFinding {
}
