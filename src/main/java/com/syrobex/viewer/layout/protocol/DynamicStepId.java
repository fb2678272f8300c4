package com.syrobex.viewer.layout.protocol;

/**
 * The kinds of step whose views are generated from the loaded studies.
 */
public enum DynamicStepId {
    CATCH_ALL,
    KEY_IMAGES,
    MAMMOGRAPHY_CATCH_ALL,
    FOUR_BY_TWO_ADDITIONAL_VIEWS
}
