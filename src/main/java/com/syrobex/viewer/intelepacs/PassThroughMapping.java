package com.syrobex.viewer.intelepacs;

import MelvaVo.QueryResultEntry;

/**
 * Returns the attribute under key unchanged, with no conversion.
 */
class PassThroughMapping extends ValueMapping {

    public PassThroughMapping(String key) {
        super(key);
    }

    @Override
    public Object getValue(QueryResultEntry entry) {

        return entry.getAttribute(key);
    }
}
