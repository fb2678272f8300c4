package com.syrobex.viewer.integration;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.CommandLineViewerFeature;

/**
 * The launch of the site's RIS program: its command line ({@code Ris-ApplicationPath}) run with the patient id and
 * accession number of the study of the active viewport.
 */
public class RisLaunchFeature extends CommandLineViewerFeature {

    static final String FEATURE_ID = "Ris";

    public RisLaunchFeature() {
        super(FEATURE_ID);
    }

    @Override
    public String getName() {
        return FEATURE_ID;
    }

    @Override
    protected String[] getLaunchArguments(ImageDataset dataset) {
        return new String[] {dataset.getSeriesHeader().getPatientId(), dataset.getSeriesHeader().getStudyAccessionNumber()};
    }
}
