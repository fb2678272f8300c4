/*
 * Parses the attribute as an Integer, for example "12" to 12; "12a" or a missing attribute gives
 * null instead of an exception.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.SearchRecordBase;

class IntegerMapping extends ValueMapping {

    public IntegerMapping(String key) {
        super(key);
    }

    @Override
    public Object getValue(SearchRecordBase entry) {

        try {
            return Integer.valueOf((String) entry.getAttribute(key));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
