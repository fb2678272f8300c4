/*
 * Dataset type fixed to the XA logical modality; the DICOM match goes to the superclass, and both
 * modality methods report XA.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import Viewer.Util.LogicalModality;

import java.util.Optional;

/**
 * A XA view: the modality and the series description match.
 */
public class XADatasetType extends SimpleAbstractDatasetType {

    public XADatasetType(Match dicomMatch) {
        super(dicomMatch);
    }

    /**
     * Always present, whatever the match holds, since the modality is fixed.
     */
    @Override
    public Optional<LogicalModality> getModality() {
        return Optional.of(LogicalModality.XA);
    }

    @Override
    public String getModalityLabel() {
        return LogicalModality.XA.getLabel();
    }
}
