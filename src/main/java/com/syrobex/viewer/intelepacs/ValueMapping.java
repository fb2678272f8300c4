/*
 * Base for mappings that read the single record attribute named by key and return a value derived
 * from it.
 */
package com.syrobex.viewer.intelepacs;

import MelvaVo.SearchRecordBase;

abstract class ValueMapping {

    protected final String key;

    public ValueMapping(String key) {

        this.key = key;
    }

    public abstract Object getValue(SearchRecordBase entry);
}
