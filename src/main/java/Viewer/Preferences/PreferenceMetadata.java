package Viewer.Preferences;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the viewer knows about the preference paths the features use: the paths a feature
 * registers belong to the user's profile and roam with it, while paths registered as local stay
 * on this machine and are not sent to the roaming profile.
 */
public final class PreferenceMetadata {

    private static final List<PreferencePattern> ROAMING = new CopyOnWriteArrayList<>();
    private static final List<PreferencePattern> LOCAL = new CopyOnWriteArrayList<>();

    private PreferenceMetadata() {
    }

    /** Registers the paths of a feature's preferences, which roam with the user's profile. */
    public static void registerPathPattern(String regex) {
        ROAMING.add(PreferencePattern.fromRegex(regex));
    }

    /** Registers paths that stay on this machine. */
    static void registerLocalPathPattern(String regex) {
        LOCAL.add(PreferencePattern.fromRegex(regex));
    }

    /** Whether the path stays on this machine. */
    public static boolean isLocal(String path) {
        for (PreferencePattern pattern : LOCAL) {
            if (pattern.matches(path)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the schema or a feature knows the path (with or without its leading '/'). */
    public static boolean isRegistered(String path) {
        if (PreferenceSchema.getInstance().getDefault(path.startsWith("/") ? path.substring(1) : path) != null) {
            return true;
        }
        for (PreferencePattern pattern : ROAMING) {
            if (pattern.matches(path)) {
                return true;
            }
        }
        return isLocal(path);
    }
}
