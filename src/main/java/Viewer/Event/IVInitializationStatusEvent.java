package Viewer.Event;

import com.syrobex.viewer.integration.bidirectional.datamodel.SessionInfo;

/**
 * Published on the global bus when the viewer's start-up completed (with the session it opened)
 * or failed.
 */
public class IVInitializationStatusEvent extends ViewerInitializationEvent {

    private final boolean successful;
    private final SessionInfo configuration;

    private IVInitializationStatusEvent(boolean successful, SessionInfo configuration) {
        this.successful = successful;
        this.configuration = configuration;
    }

    /** Start-up completed with the given session. */
    public static IVInitializationStatusEvent completed(SessionInfo configuration) {
        return new IVInitializationStatusEvent(true, configuration);
    }

    /** Start-up failed. */
    public static IVInitializationStatusEvent failed() {
        return new IVInitializationStatusEvent(false, null);
    }

    /** The status sent when no status arrived in time: not initialised. */
    public static IVInitializationStatusEvent createDefault() {
        return failed();
    }

    @Override
    public boolean isSuccessful() {
        return successful;
    }

    /** The session start-up opened; null when it failed. */
    public SessionInfo getConfiguration() {
        return configuration;
    }

    @Override
    public String toString() {
        return "IVInitializationStatusEvent[successful=" + successful + ", session=" + configuration + "]";
    }
}
