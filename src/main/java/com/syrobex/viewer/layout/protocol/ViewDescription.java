package com.syrobex.viewer.layout.protocol;

import MelvaVo.ChronologyTag;
import MelvaVo.DatasetInspector;
import MelvaVo.MatchContext;

import Viewer.Layout.Grid;
import Viewer.Util.LogicalModality;

import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;

import java.util.Collection;
import java.util.UUID;

/**
 * One view of a protocol step: the dataset type it shows, the study it is taken from (chronology
 * tag and modality), its image grid and display options.
 */
public interface ViewDescription {

    UUID getUniqueId();

    boolean isReadOnly();

    DatasetType getDatasetType();

    ChronologyTag getChronologyTag();

    LogicalModality getChronologyModality();

    boolean isRequired();

    Grid getImageGrid();

    ViewWindowLevel getViewWindowLevel();

    PatientViewOrientation getPatientOrientation();

    ReformatData getReformatData();

    String getLabel();

    /**
     * @param relaxed the match flag handed down to {@link DatasetType#matches}; each caller names
     *            it after its own meaning
     */
    boolean matches(DatasetInspector datasetInspector, Collection<DatasetInspector> otherInspectors,
            MatchContext matchContext, boolean relaxed);

    boolean isSupported();

    int getMatchingWeight();

    boolean isUsingDisplayOptions();

    ViewDisplayOptions getViewDisplayOptions();
}
