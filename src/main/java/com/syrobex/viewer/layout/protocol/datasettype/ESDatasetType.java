/*
 * Ties a SimpleAbstractDatasetType to the ES logical modality; the superclass receives the DICOM
 * match passed to the constructor.
 */
package com.syrobex.viewer.layout.protocol.datasettype;

import DataModels.SearchFramework.Match;

import Viewer.Util.LogicalModality;

import java.util.Optional;

/**
 * A ES view: the modality and the series description match.
 */
public class ESDatasetType extends SimpleAbstractDatasetType {

    public ESDatasetType(Match dicomMatch) {
        super(dicomMatch);
    }

    @Override
    public Optional<LogicalModality> getModality() {
        return Optional.of(LogicalModality.ES);
    }

    @Override
    public String getModalityLabel() {
        // Uses the same constant as getModality, so label and modality cannot disagree.
        return LogicalModality.ES.getLabel();
    }
}
