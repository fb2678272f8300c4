package com.syrobex.viewer.presentation;

/**
 * Where the warnings about an applied presentation are recorded.
 */
@FunctionalInterface
interface PresentationErrorList {

    void addSilently(String message);
}
