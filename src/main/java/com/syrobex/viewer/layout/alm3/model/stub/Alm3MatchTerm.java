package com.syrobex.viewer.layout.alm3.model.stub;

/**
 * A condition on a dataset that the match engine evaluates: a DICOM term, a function term, or a
 * negation or combination of terms. Terms compare by value.
 */
public interface Alm3MatchTerm {
}
