package com.syrobex.viewer.integration.segami;

import Viewer.Launch3rdParty.CommandLineViewerFeature;

/**
 * The launch of the Segami nuclear medicine viewer: its command line ({@code Segami-ApplicationPath}) run with the study
 * instance UID of the active viewport.
 */
public class SegamiLaunchFeature extends CommandLineViewerFeature {

    static final String FEATURE_ID = "Segami";

    public SegamiLaunchFeature() {
        super(FEATURE_ID);
    }

    @Override
    public String getName() {
        return FEATURE_ID;
    }
}
