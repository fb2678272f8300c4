/*
 * Dataset type fixed to the PT logical modality; the DICOM match goes to the superclass, and both
 * modality methods report PT.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import Viewer.Util.LogicalModality;

import java.util.Optional;

/**
 * A PT view: the modality and the series description match.
 */
public class PTDatasetType extends SimpleAbstractDatasetType {

    public PTDatasetType(Match dicomMatch) {
        super(dicomMatch);
    }

    /**
     * Always present, whatever the match holds, since the modality is fixed.
     */
    @Override
    public Optional<LogicalModality> getModality() {
        return Optional.of(LogicalModality.PT);
    }

    @Override
    public String getModalityLabel() {
        return LogicalModality.PT.getLabel();
    }
}
