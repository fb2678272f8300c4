package com.syrobex.viewer.intelepacs;

/**
 * Whether a data source is on this machine or reached over the network.
 */
public enum ConnectionKind {
    LOCAL,
    REMOTE
}
