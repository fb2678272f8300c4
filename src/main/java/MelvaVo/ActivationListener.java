package MelvaVo;

/**
 * Told when a task context becomes active (idle, accepting input) or inactive (busy).
 */
public interface ActivationListener {

    void onActivated();

    void onDeactivated();
}
