package Viewer.Event;

/**
 * Published when a session closed; the closed session is in {@link #session}.
 */
public class SessionClosedEvent {

    /** Tolerance used when comparing orientation axes. */
    public static final double EPSILON = 1.0E-4;

    /** The session that closed. */
    public final Object session;

    public SessionClosedEvent(Object session) {
        this.session = session;
    }

    @Override
    public String toString() {
        return "SessionClosed[" + session + "]";
    }
}
