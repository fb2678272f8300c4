package MelvaVo;

/**
 * A secondary viewer started with the configured command line (SecondaryViewer-ApplicationPath).
 */
public class SecondaryViewerLaunchFeature extends ExternalViewerLaunchFeature {

    public SecondaryViewerLaunchFeature() {
        super("SecondaryViewer", "Secondary Viewer");
    }
}
