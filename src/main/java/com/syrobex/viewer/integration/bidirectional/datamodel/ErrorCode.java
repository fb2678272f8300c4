package com.syrobex.viewer.integration.bidirectional.datamodel;

/**
 * Why a command of the two-way integration failed.
 */
public enum ErrorCode {
    FAILED_TO_BIND_SERVER_PORT,
    FAILED_TO_INITIALIZE_IV,
    INTERNAL_ERROR,
    NO_DICOM_DATA,
    SESSION_NOT_FOUND,
    INVALID_REQUEST
}
