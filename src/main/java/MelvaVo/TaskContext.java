package MelvaVo;

/**
 * Where a background task reports its progress: start and end of the work, a message and a
 * percentage. Activation listeners hear when the context becomes busy (deactivated) and free
 * again (activated).
 */
public interface TaskContext {

    /** The work started: listeners are deactivated. */
    void start();

    /** The work ended: progress is reset and listeners are activated. */
    void finish();

    /** The same as {@link #finish()}. */
    default void done() {
        finish();
    }

    void setMessage(String message);

    /** @param percent from 0 to 100 */
    void setProgress(int percent);

    void addActivationListener(ActivationListener listener);
}
