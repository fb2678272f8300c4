package MelvaVo;

/**
 * The DynaCAD application started with the configured command line (DynaCad-ApplicationPath).
 */
public class DynaCadFeature extends ExternalViewerLaunchFeature {

    public DynaCadFeature() {
        super("DynaCad", "DynaCAD");
    }
}
