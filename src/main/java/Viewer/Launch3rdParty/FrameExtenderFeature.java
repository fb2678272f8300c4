package Viewer.Launch3rdParty;

/**
 * A third-party integration that extends the viewing windows from its session state.
 */
public abstract class FrameExtenderFeature extends ThirdPartyLaunchFeature {

    protected FrameExtenderFeature(String featureId) {
        super(featureId);
    }
}
