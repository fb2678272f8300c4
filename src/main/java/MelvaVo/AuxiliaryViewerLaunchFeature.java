package MelvaVo;

/**
 * An auxiliary viewer started with the configured command line (AuxiliaryViewer-ApplicationPath).
 */
public class AuxiliaryViewerLaunchFeature extends ExternalViewerLaunchFeature {

    public AuxiliaryViewerLaunchFeature() {
        super("AuxiliaryViewer", "Auxiliary Viewer");
    }
}
