package Viewer.Gui.Mainframe;

/**
 * Tells whether the viewer runs where several users share one machine (terminal services), in
 * which case the fixed loopback port cannot tell the users' viewers apart and dictation is off.
 */
public final class MultiUserMode {

    /** Set to true to force the multi-user mode. */
    public static final String PROPERTY = "melvavo.multiUserMode";

    private MultiUserMode() {
    }

    public static boolean isEnabled() {
        if (Boolean.getBoolean(PROPERTY)) {
            return true;
        }
        String sessionName = System.getenv("SESSIONNAME");
        return sessionName != null && (sessionName.startsWith("ICA-") || sessionName.startsWith("RDP-"));
    }
}
