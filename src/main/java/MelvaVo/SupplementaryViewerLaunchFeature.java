package MelvaVo;

/**
 * A supplementary viewer started with the configured command line (SupplementaryViewer-ApplicationPath).
 */
public class SupplementaryViewerLaunchFeature extends ExternalViewerLaunchFeature {

    public SupplementaryViewerLaunchFeature() {
        super("SupplementaryViewer", "Supplementary Viewer");
    }
}
