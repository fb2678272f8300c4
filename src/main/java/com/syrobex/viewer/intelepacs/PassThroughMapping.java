/*
 * Returns the stored attribute as it is, with no conversion, check or copy.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.SearchRecordBase;

class PassThroughMapping extends ValueMapping {

    public PassThroughMapping(String key) {
        super(key);
    }

    @Override
    public Object getValue(SearchRecordBase entry) {

        return entry.getAttribute(key);
    }
}
