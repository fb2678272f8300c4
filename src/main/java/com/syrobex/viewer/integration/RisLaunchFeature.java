package com.syrobex.viewer.integration;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Launch3rdParty.CommandLineViewerFeature;
import Viewer.Launch3rdParty.InvocationHost;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Launch3rdParty.ThirdPartyInvocation;
import Viewer.Launch3rdParty.ThirdPartyViewerLauncher;

import java.io.IOException;
import java.util.Arrays;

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
    protected ThirdPartyViewerLauncher createLauncher(ThirdPartyConfig config, ViewingFrame frame) {
        return new ThirdPartyViewerLauncher(frame, config) {
            @Override
            protected String getDisplayName() {
                return FEATURE_ID;
            }

            @Override
            protected InvocationHost createInvocation(ImageDataset dataset) {
                return new ThirdPartyInvocation(this, frame) {
                    @Override
                    protected String[] getArguments() throws IOException {
                        String[] command = getCommand();
                        String[] arguments = Arrays.copyOf(command, command.length + 2);
                        arguments[command.length] = dataset.getSeriesHeader().getPatientId();
                        arguments[command.length + 1] = dataset.getSeriesHeader().getStudyAccessionNumber();
                        return arguments;
                    }
                };
            }
        };
    }
}
