package Viewer.Gui.Mainframe;

/**
 * A request handed to the running viewer by another start of it.
 */
public interface InvocationCommand {

    /** Carries the request out. */
    void execute();

    /** Whether the dispatcher waits for the command to finish before it accepts the next one. */
    boolean isBlocking();

    /** A short name for the log. */
    String getName();
}
