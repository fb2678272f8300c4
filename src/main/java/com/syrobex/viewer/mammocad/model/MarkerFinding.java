package com.syrobex.viewer.mammocad.model;

/**
 * A finding drawn as a mark at one point, such as an individual calcification.
 */
public interface MarkerFinding extends ImageFinding {
}
