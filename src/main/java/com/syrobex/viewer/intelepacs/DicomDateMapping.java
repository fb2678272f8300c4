/*
 * Reformats a date attribute as a DICOM time string, or returns null when
 * PatientDataModelAdapter.buildDate yields no date.
 */
package com.syrobex.viewer.intelepacs;

import DateUtilities.DateUtilities;

import MelvaVo.SearchRecordBase;

import java.util.Date;

class DicomDateMapping extends ValueMapping {
    public DicomDateMapping(String key) {
        super(key);
    }

    @Override
    public Object getValue(SearchRecordBase entry) {

        String value = (String) entry.getAttribute(key);
        Date date = PatientDataModelAdapter.buildDate(value);

        return date == null ? null : DateUtilities.getDicomTimeString(date);
    }
}
