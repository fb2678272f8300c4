package com.syrobex.viewer.integration.bidirectional.datamodel;

/**
 * How a command of the two-way integration succeeded.
 */
public enum SuccessCode {
    EXAM_LOADED,
    EXAM_ALREADY_LOADED
}
