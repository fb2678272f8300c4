package com.syrobex.viewer.integration.annaliseAI.datamodel;

/**
 * The kinds of viewer event messages sent to the Annalise AI application.
 */
public enum EventType {
    EXAM_OPEN,
    EXAM_CLOSE,
    EXAM_SYNC,
    HEARTBEAT,
    APPLICATION_CLOSE
}
