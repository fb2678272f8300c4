package Viewer.Launch3rdParty;

/**
 * The launch of a web viewer, with a per-session {@link WebViewerFeatureState}.
 */
public abstract class WebViewerFeature extends ThirdPartyLaunchFeature {

    protected WebViewerFeature(String featureId) {
        super(featureId);
    }
}
