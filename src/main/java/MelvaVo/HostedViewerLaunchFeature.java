package MelvaVo;

/**
 * A hosted viewer started with the configured command line (HostedViewer-ApplicationPath).
 */
public class HostedViewerLaunchFeature extends ExternalViewerLaunchFeature {

    public HostedViewerLaunchFeature() {
        super("HostedViewer", "Hosted Viewer");
    }
}
