package com.syrobex.viewer.integration.sonoreview;

import Viewer.Launch3rdParty.CommandLineViewerFeature;

/**
 * The launch of the SonoReview ultrasound viewer: its command line ({@code SonoReview-ApplicationPath}) run with the study
 * instance UID of the active viewport.
 */
public class SonoReviewLaunchFeature extends CommandLineViewerFeature {

    static final String FEATURE_ID = "SonoReview";

    public SonoReviewLaunchFeature() {
        super(FEATURE_ID);
    }

    @Override
    public String getName() {
        return FEATURE_ID;
    }
}
