package com.syrobex.viewer.integration.vitrea3d;

import Viewer.Launch3rdParty.CommandLineViewerFeature;

/**
 * The launch of the Vitrea 3D viewer: its command line ({@code Vitrea3d-ApplicationPath}) run with the study
 * instance UID of the active viewport.
 */
public class Vitrea3dLaunchFeature extends CommandLineViewerFeature {

    static final String FEATURE_ID = "Vitrea3d";

    public Vitrea3dLaunchFeature() {
        super(FEATURE_ID);
    }

    @Override
    public String getName() {
        return FEATURE_ID;
    }
}
