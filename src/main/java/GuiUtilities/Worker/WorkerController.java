package GuiUtilities.Worker;

/**
 * Starts a piece of background work with its progress window, and lets it be cancelled.
 */
public interface WorkerController {

    void start();

    void cancel();
}
