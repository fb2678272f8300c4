package com.syrobex.viewer.layout.protocol.datasettype;

/**
 * The kinds of ultrasound dataset: moving (cine) or still.
 */
public enum UltraSoundType {
    CINE,
    SCALAR
}
