package com.syrobex.viewer.layout.alm3.model.enumeration;

/**
 * How a composite term joins the results of its terms.
 */
public enum Alm3Joiner {
    /** Every term must match. */
    AND,
    /** At least one term must match. */
    OR;

    public boolean join(boolean left, boolean right) {
        return this == AND ? left && right : left || right;
    }
}
