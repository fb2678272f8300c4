package Viewer.Launch3rdParty.ViewPoint;

import Viewer.Launch3rdParty.CommandLineViewerFeature;

/**
 * The launch of the ViewPoint viewer: its command line ({@code ViewPoint-ApplicationPath}) run
 * with the study instance UID of the active viewport.
 */
public class ViewPointLaunchFeature extends CommandLineViewerFeature {

    static final String FEATURE_ID = "ViewPoint";

    public ViewPointLaunchFeature() {
        super(FEATURE_ID);
    }

    @Override
    public String getName() {
        return FEATURE_ID;
    }
}
