/*
 * Dataset type fixed to the RF logical modality; the DICOM match goes to the superclass, and both
 * modality methods report RF.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import Viewer.Util.LogicalModality;

import java.util.Optional;

/**
 * A RF view: the modality and the series description match.
 */
public class RFDatasetType extends SimpleAbstractDatasetType {

    public RFDatasetType(Match dicomMatch) {
        super(dicomMatch);
    }

    /**
     * Always present, whatever the match holds, since the modality is fixed.
     */
    @Override
    public Optional<LogicalModality> getModality() {
        return Optional.of(LogicalModality.RF);
    }

    @Override
    public String getModalityLabel() {
        return LogicalModality.RF.getLabel();
    }
}
