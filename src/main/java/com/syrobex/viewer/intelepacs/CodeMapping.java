package com.syrobex.viewer.intelepacs;

import MelvaVo.SeriesRecordBase;
import MelvaVo.TeachingCaseSeriesEntry;

class CodeMapping extends ValueMapping {

    public CodeMapping(String key) {
        super(key);
    }

    @Override
    public Object getValue(SeriesRecordBase entry) {
        // Turns the stored string into separate values with TeachingCaseSeriesEntry.splitValues.
        return TeachingCaseSeriesEntry.splitValues((String)entry.getAttribute(key));
    }
}
