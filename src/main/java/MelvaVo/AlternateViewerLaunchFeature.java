package MelvaVo;

/**
 * An alternate viewer started with the configured command line (AlternateViewer-ApplicationPath).
 */
public class AlternateViewerLaunchFeature extends ExternalViewerLaunchFeature {

    public AlternateViewerLaunchFeature() {
        super("AlternateViewer", "Alternate Viewer");
    }
}
