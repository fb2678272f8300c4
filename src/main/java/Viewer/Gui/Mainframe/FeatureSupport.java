package Viewer.Gui.Mainframe;

/**
 * Tells which features a window's patient context supports.
 */
public final class FeatureSupport {

    private FeatureSupport() {
    }

    /** Key images need a patient: a window without a patient context has none to attach them to. */
    public static boolean supportsKeyImages(Object patientContext) {
        return patientContext != null;
    }
}
