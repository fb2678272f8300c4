package MelvaVo;

/**
 * A linked viewer started with the configured command line (LinkedViewer-ApplicationPath).
 */
public class LinkedViewerLaunchFeature extends ExternalViewerLaunchFeature {

    public LinkedViewerLaunchFeature() {
        super("LinkedViewer", "Linked Viewer");
    }
}
