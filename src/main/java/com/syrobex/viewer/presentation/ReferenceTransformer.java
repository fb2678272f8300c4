package com.syrobex.viewer.presentation;

import org.apache.commons.collections.Transformer;

/**
 * Turns a referenced image entry of a parsed presentation state into its SOP instance UID.
 */
class ReferenceTransformer implements Transformer {

    @Override
    public Object transform(Object input) {
        if (input instanceof byte[]) {
            return new String((byte[]) input).trim();
        }
        return input == null ? null : input.toString().trim();
    }
}
