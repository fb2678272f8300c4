package MelvaVo;

/**
 * An extra viewer started with the configured command line (ExtraViewer-ApplicationPath).
 */
public class ExtraViewerLaunchFeature extends ExternalViewerLaunchFeature {

    public ExtraViewerLaunchFeature() {
        super("ExtraViewer", "Extra Viewer");
    }
}
