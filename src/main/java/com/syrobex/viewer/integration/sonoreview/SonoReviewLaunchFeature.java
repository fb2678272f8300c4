package com.syrobex.viewer.integration.sonoreview;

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
                        String[] arguments = Arrays.copyOf(command, command.length + 1);
                        arguments[command.length] = dataset.getSeriesHeader().getStudyInstanceUid();
                        return arguments;
                    }
                };
            }
        };
    }
}
