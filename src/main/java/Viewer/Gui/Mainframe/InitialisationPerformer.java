package Viewer.Gui.Mainframe;

import Viewer.Handler.GUIExitHandler;
import Viewer.Session.SessionManager;

import com.syrobex.viewer.launcher.UserCredentials;
import com.syrobex.viewer.launcher.LaunchData;
import com.syrobex.viewer.launcher.LaunchProgressMonitor;
import com.syrobex.viewer.launcher.LoginContext;
import com.syrobex.viewer.launcher.ProgressWindow;

/**
 * What {@link StartupTask} runs to bring up a session once the user has given the login: the
 * first session of the application, or a later one requested while the viewer runs. A performer
 * implements one of the two {@code perform} forms; each form hands over to the other, and the
 * start-up task always passes a {@link ProgressWindow} and a {@link LoginContext}, which are both.
 */
public interface InitialisationPerformer {

    /** Brings the session up; returns false when it could not be, after telling the user. */
    default boolean perform(LaunchProgressMonitor progress, LaunchData launchData) {
        return perform((ProgressWindow) progress, (LoginContext) launchData);
    }

    /** Brings the session up; returns false when it could not be, after telling the user. */
    default boolean perform(ProgressWindow progress, LoginContext loginContext) {
        return perform((LaunchProgressMonitor) progress, (LaunchData) loginContext);
    }

    /** Whether the login uses stored automatic-login credentials. */
    void setAutomaticLogin(boolean automaticLogin);

    /** Unlocks the performer's session with the credentials given. */
    void unlock(UserCredentials credentials);

    SessionManager getSessionManager();

    ApplicationRequestData getRequestData();

    /** Whether the performer's session is that of the user on the host. */
    boolean isSessionFor(String host, String username);

    /** Called after a successful start-up. */
    default void afterInitialisation(LoginContext loginContext) {
        onSessionStarted(loginContext);
    }

    /** Called once the session has started: the login is remembered for the next start. */
    default void onSessionStarted(LaunchData launchData) {
        StartupTask.rememberLogin(launchData);
    }

    /** Called after a failed start-up. */
    default void onFailure() {
        cleanUp();
    }

    /** Undoes what a failed or cancelled start-up has set up. */
    void cleanUp();

    /** Called when the user cancels the login. */
    default void exit() {
        cleanUp();
        exitIfNoSessions();
    }

    /** Ends the application when no session is left. */
    default void exitIfNoSessions() {
        if (SessionManager.getInstance().getSessions().isEmpty()) {
            GUIExitHandler.exitNow();
        }
    }
}
