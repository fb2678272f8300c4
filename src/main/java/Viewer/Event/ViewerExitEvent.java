package Viewer.Event;

/**
 * Published when the viewer exits; the status tells whether the exit came from the viewer itself
 * or from outside (an integration asking it to exit).
 */
public class ViewerExitEvent {

    /** Where the exit came from. */
    public enum Status {
        EXIT_INTERNALLY,
        EXIT_EXTERNALLY
    }

    private final Status status;

    public ViewerExitEvent(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "ViewerExitEvent[" + status + "]";
    }
}
