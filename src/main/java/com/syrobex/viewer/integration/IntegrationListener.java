package com.syrobex.viewer.integration;

/**
 * Listens to the replies of a port-driven RIS integration.
 */
public interface IntegrationListener extends RisReplyParser {
}
