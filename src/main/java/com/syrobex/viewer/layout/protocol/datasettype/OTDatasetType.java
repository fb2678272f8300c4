/*
 * Dataset type fixed to the OT logical modality; the DICOM match goes to the superclass, and both
 * modality methods report OT.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import Viewer.Util.LogicalModality;

import java.util.Optional;

/**
 * A OT view: the modality and the series description match.
 */
public class OTDatasetType extends SimpleAbstractDatasetType {

    public OTDatasetType(Match dicomMatch) {
        super(dicomMatch);
    }

    /**
     * Always present, whatever the match holds, since the modality is fixed.
     */
    @Override
    public Optional<LogicalModality> getModality() {
        return Optional.of(LogicalModality.OT);
    }

    @Override
    public String getModalityLabel() {
        return LogicalModality.OT.getLabel();
    }
}
