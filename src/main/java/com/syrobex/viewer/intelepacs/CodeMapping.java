package com.syrobex.viewer.intelepacs;

import MelvaVo.SearchRecordBase;
import MelvaVo.StudyResultEntry;

class CodeMapping extends ValueMapping {

    public CodeMapping(String key) {
        super(key);
    }

    @Override
    public Object getValue(SearchRecordBase entry) {
        // Turns the stored string into separate values with StudyResultEntry.splitValues.
        return StudyResultEntry.splitValues((String)entry.getAttribute(key));
    }
}
