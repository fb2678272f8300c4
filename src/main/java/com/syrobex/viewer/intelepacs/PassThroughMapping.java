package com.syrobex.viewer.intelepacs;

import MelvaVo.SeriesRecordBase;

/**
 * Returns the attribute under key unchanged, with no conversion.
 */
class PassThroughMapping extends ValueMapping {

    public PassThroughMapping(String key) {
        super(key);
    }

    @Override
    public Object getValue(SeriesRecordBase entry) {

        return entry.getAttribute(key);
    }
}
