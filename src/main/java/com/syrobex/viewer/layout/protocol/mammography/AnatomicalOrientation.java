package com.syrobex.viewer.layout.protocol.mammography;

/**
 * How mammograms are hung: seen from the front of the patient (VENTRAL, the patient's right on the
 * viewer's left) or from the back (DORSAL).
 */
public enum AnatomicalOrientation {
    VENTRAL,
    DORSAL
}
