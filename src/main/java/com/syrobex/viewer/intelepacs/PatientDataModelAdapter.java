package com.syrobex.viewer.intelepacs;

import MelvaVo.SearchRecordBase;

import java.text.ParseException;
import java.util.Date;

/**
 * Converts the values of archive search rows for the data models.
 */
public final class PatientDataModelAdapter {
    private PatientDataModelAdapter() {
    }

    /** The date of a row value as the rows write it; null when missing or unreadable. */
    public static Date buildDate(String value) {
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return SearchRecordBase.parseDate(value);
        } catch (ParseException e) {
            return null;
        }
    }
}
