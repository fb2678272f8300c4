package Viewer.Preferences;

import java.util.regex.Pattern;

/**
 * Registers the preference metadata of the worklist service at a given address: its general
 * preferences roam with the user's profile; its local ones (such as caches tied to this machine)
 * stay on this machine. Both live under the worklist's preference node.
 */
public final class WorklistPreferenceMetadata {

    /** The node the worklist keeps its preferences in. */
    static final String WORKLIST_NODE = "/InteleWorklist";

    private WorklistPreferenceMetadata() {
    }

    public static void createGeneralMetadata(String serviceUrl) {
        PreferenceMetadata.registerPathPattern(WORKLIST_NODE + "/.*");
    }

    public static void createLocalMetadata(String serviceUrl) {
        PreferenceMetadata.registerLocalPathPattern(WORKLIST_NODE + "/" + Pattern.quote(nodeNameOf(serviceUrl)) + "/.*");
    }

    /** The node name of a service address: its characters other than letters and digits become '_'. */
    static String nodeNameOf(String serviceUrl) {
        return serviceUrl == null ? "" : serviceUrl.replaceAll("[^A-Za-z0-9]", "_");
    }
}
