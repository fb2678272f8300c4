package Viewer.Gui.Mainframe;

import MelvaVo.LauncherPreferences;

import Viewer.Preferences.DataDirConfig;
import Viewer.Util.ViewerLog;

import com.syrobex.viewer.launcher.Bookmark;
import com.syrobex.viewer.launcher.CredentialStore;
import com.syrobex.viewer.launcher.LaunchData;
import com.syrobex.viewer.launcher.LoginContext;
import com.syrobex.viewer.launcher.LoginCredentials;
import com.syrobex.viewer.launcher.ProgressWindow;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Brings up a session: takes the login from the request, the stored automatic login or the login
 * window, and runs the performer with the window showing its progress. A failed login asks again;
 * cancelling the login ends the request (and the application when no session is left).
 * Must not run on the event dispatch thread.
 */
public class StartupTask {

    private final InitialisationPerformer performer;

    public StartupTask(InitialisationPerformer performer) {
        this.performer = performer;
    }

    /** Runs the login and the start-up; returns once the session is up or the user gave up. */
    public void execute() {
        ApplicationRequestData request = performer.getRequestData();
        ProgressWindow window = createWindow();
        LoginContext context = initialLogin(request);
        boolean ask = !isComplete(context);
        try {
            while (true) {
                if (ask) {
                    context = window.askForLogin(context);
                    if (context == null) {
                        ViewerLog.info("StartupTask: login cancelled");
                        disposeLater(window);
                        performer.exit();
                        return;
                    }
                }
                window.showLogin(context);
                apply(context, request);
                performer.setAutomaticLogin(context.isAutoLogin());
                boolean started;
                try {
                    started = performer.perform(window, context);
                } catch (RuntimeException | Error e) {
                    ViewerLog.error("StartupTask: start-up failed", e);
                    failOnEventThread();
                    disposeLater(window);
                    throw e;
                }
                if (started) {
                    performer.afterInitialisation(context);
                    disposeLater(window);
                    return;
                }
                ViewerLog.info("StartupTask: start-up failed for user [" + context.getUsername() + "] on [" + context.getServer() + "]");
                failOnEventThread();
                // A failed automatic login is not tried again.
                context = new LoginContext(context.getServerUrl(), context.getUsername(), context.isAutoLogin() ? null : context.getPassword(),
                        null, false);
                ask = true;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            disposeLater(window);
            performer.exit();
        }
    }

    /** Closes the failed session; the session is closed on the event dispatch thread. */
    private void failOnEventThread() throws InterruptedException {
        try {
            EventQueue.invokeAndWait(performer::onFailure);
        } catch (InvocationTargetException e) {
            ViewerLog.error("StartupTask: closing the failed session failed", e.getCause());
        }
    }

    private static ProgressWindow createWindow() {
        AtomicReference<ProgressWindow> window = new AtomicReference<>();
        try {
            EventQueue.invokeAndWait(() -> {
                ProgressWindow progressWindow = new ProgressWindow(CViewer.getApplicationTitle());
                progressWindow.setVisible(true);
                window.set(progressWindow);
            });
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while creating the login window", e);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Unable to create the login window", e.getCause());
        }
        return window.get();
    }

    private static void disposeLater(ProgressWindow window) {
        EventQueue.invokeLater(window::dispose);
    }

    /**
     * The login of the request; without a password or session id, the automatic login stored for
     * the server; without a server, the last server and user logged in with.
     */
    static LoginContext initialLogin(ApplicationRequestData request) {
        URL server = request.getServerAddress();
        String user = request.getUserName();
        if (server == null) {
            Bookmark last = lastBookmark();
            if (last != null) {
                server = last.getServerUrl();
                user = user == null ? last.getUsername() : user;
            }
        }
        if (server != null && request.getPassword() == null && request.getSessionId() == null) {
            LoginCredentials stored = CredentialStore.getCredentials(server);
            if (stored.isAutoLoginEnabled() && (user == null || user.equalsIgnoreCase(stored.getUsername()))) {
                ViewerLog.info("StartupTask: using the automatic login of user [" + stored.getUsername() + "] on " + server);
                return new LoginContext(server, stored.getUsername(), stored.getPassword(), null, true);
            }
        }
        return new LoginContext(server, user, request.getPassword(), request.getSessionId(), false);
    }

    /** Whether the login can be tried without asking the user. */
    static boolean isComplete(LoginContext context) {
        return context.getServerUrl() != null && context.getUsername() != null
                && (context.getPassword() != null || context.getSessionId() != null);
    }

    /** The request is what the session manager logs in with. */
    private static void apply(LoginContext context, ApplicationRequestData request) {
        request.setServerAddress(context.getServerUrl());
        request.setUserName(context.getUsername());
        request.setPassword(context.getPassword());
        if (context.getSessionId() != null) {
            request.setSessionId(context.getSessionId());
        }
    }

    private static LauncherPreferences launcherPreferences() {
        return DataDirConfig.getInstance().getPreferences();
    }

    private static Bookmark lastBookmark() {
        LauncherPreferences preferences = launcherPreferences();
        String lastUser = preferences.getLastTypedUsername();
        Bookmark found = null;
        for (Bookmark bookmark : preferences.getBookmarks()) {
            if (found == null || lastUser.equals(bookmark.getUsername())) {
                found = bookmark;
            }
        }
        return found;
    }

    /** Remembers the server and user of a successful login for the next start. */
    static void rememberLogin(LaunchData launchData) {
        if (launchData.getServerUrl() == null || launchData.getUsername() == null) {
            return;
        }
        LauncherPreferences preferences = launcherPreferences();
        preferences.setLastTypedUsername(launchData.getUsername());
        preferences.saveBookmark(new Bookmark(launchData.getServer(), launchData.getServerUrl(), launchData.getUsername()), false);
    }
}
