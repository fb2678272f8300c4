package com.syrobex.viewer.presentation;

/**
 * Why saving a presentation state failed, as recorded with the save error.
 */
enum SaveErrorType {
    INTERNAL_ERROR,
    FILE_NOT_FOUND,
    UNKNOWN,
    CANCELED,
    FAILED
}
