package com.syrobex.viewer.presentation;

import org.apache.commons.collections.Transformer;

/**
 * Brings a role or group name to the form they are compared in: trimmed and lower case.
 */
class RoleTransformer implements Transformer {

    @Override
    public Object transform(Object input) {
        return input == null ? null : input.toString().trim().toLowerCase();
    }
}
