package MelvaVo;

/**
 * Tells whether a launcher's program is present and may be started now.
 */
@FunctionalInterface
public interface LauncherAvailability {

    boolean isAvailable();
}
