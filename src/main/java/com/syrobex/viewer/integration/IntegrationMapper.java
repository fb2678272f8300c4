package com.syrobex.viewer.integration;

/**
 * Maps an order to the message of a port-driven RIS integration.
 */
public interface IntegrationMapper extends RisMessageFactory {
}
