package MelvaVo;

/**
 * A standalone viewer started with the configured command line (StandaloneViewer-ApplicationPath).
 */
public class StandaloneViewerLaunchFeature extends ExternalViewerLaunchFeature {

    public StandaloneViewerLaunchFeature() {
        super("StandaloneViewer", "Standalone Viewer");
    }
}
