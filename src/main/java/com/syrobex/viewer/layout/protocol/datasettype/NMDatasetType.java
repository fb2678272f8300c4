/*
 * Dataset type fixed to the NM logical modality; the DICOM match goes to the superclass, and both
 * modality methods report NM.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import Viewer.Util.LogicalModality;

import java.util.Optional;

/**
 * A NM view: the modality and the series description match.
 */
public class NMDatasetType extends SimpleAbstractDatasetType {

    public NMDatasetType(Match dicomMatch) {
        super(dicomMatch);
    }

    /**
     * Always present, whatever the match holds, since the modality is fixed.
     */
    @Override
    public Optional<LogicalModality> getModality() {
        return Optional.of(LogicalModality.NM);
    }

    @Override
    public String getModalityLabel() {
        return LogicalModality.NM.getLabel();
    }
}
