package com.syrobex.datamodels.worklist;

/**
 * Identifies a worklist item (an order) by its patient and accession number.
 */
public interface WorkflowItemId {

    String getPatientId();

    String getAccessionNumber();
}
