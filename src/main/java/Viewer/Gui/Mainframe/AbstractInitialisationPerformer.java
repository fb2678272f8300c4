/*
 * Shared base for start-up performers: the constructor builds a SessionManager and its
 * SessionStarter from the request data, and subclasses then drive a login through a LoginWindow. A
 * typical run creates, applies and registers a ViewerSession in startSession, logs it in with
 * tryLogin, then checks privileges and initialises it in performLogin. After that it attaches data
 * sources and frames, notifies the starter, and unlocks the session on the event queue. The steps
 * that touch the session read the sessionInfo field, so startSession or setSessionInfo must run
 * before them, and cleanUp closes that session again.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.AuthenticationResultCode;
import MelvaVo.ErrorDetails;
import MelvaVo.LoginSecurity;
import MelvaVo.MessageBundle;
import MelvaVo.PacsAuthenticationException;
import MelvaVo.PacsAuthenticationFailedException;
import Viewer.Session.SessionFrames;

import Viewer.Session.PasswordPolicies;
import Viewer.Session.SessionManager;
import Viewer.Session.SessionOperations;
import Viewer.Session.SessionRegistry;
import Viewer.Session.StandaloneSessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Session.WorklistBehavior;
import Viewer.Util.ViewerContext;
import Viewer.Util.ViewerLog;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.net.proxy.WebProxyManagementUtilities;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.intelepacs.ConnectionKind;
import com.syrobex.viewer.launcher.AutoLoginStore;
import com.syrobex.viewer.launcher.UserCredentials;
import com.syrobex.viewer.launcher.BookmarkUrlValidation.BookmarkUrlValidator.ValidationResult;
import com.syrobex.viewer.launcher.DefaultUrlValidator;
import com.syrobex.viewer.launcher.LoginWindow;
import com.syrobex.viewer.launcher.PasswordExpirationAction;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.net.ProxySelector;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collection;

import javax.swing.SwingUtilities;

/**
 * Common functionality for initialisation performers.
 */
public abstract class AbstractInitialisationPerformer implements InitialisationPerformer
{
    /**
     * Created once per performer in the constructor; login, privilege, data-source,
     * roaming-profile and apply calls go through it, while cleanUp closes the session through
     * SessionManager.getInstance().
     */
    private final SessionManager sessionManager;
    /**
     * Built by the manager for the same request; notifySessionStarted hands it the session once
     * start-up is complete.
     */
    private final SessionStarter sessionStarter;
    protected final ApplicationRequestData config;

    /**
     * Null until startSession or setSessionInfo runs; isSessionFor throws while it is still null,
     * and cleanUp then skips closing.
     */
    protected ViewerSession sessionInfo;
    /** The same session as sessionInfo, under the name the start-up performer reads. */
    protected ViewerSession session;
    /**
     * Read by applySession and tryLogin, so setAutomaticLogin must be called before startSession
     * for the apply done there to see the right value.
     */
    private boolean automaticLogin;

    /**
     * The starter is created from the manager, so the manager must be assigned first.
     */
    protected AbstractInitialisationPerformer(ApplicationRequestData config)
    {
        this.config = config;
        this.sessionManager = SessionManager.create(config);
        this.sessionStarter = this.sessionManager.createSessionStarter(config);
    }

    /**
     * setSessionInfo runs first so that applySession, with starting set to true, and the global
     * registry both see the new session; the session is flagged with whether a PACS configuration
     * was supplied.
     */
    protected void startSession()
    {
        setSessionInfo(new ViewerSession(config.getServerAddress(), hasPacsConfig()));
        applySession(true);

        SessionRegistry.getInstance().register(sessionInfo);
    }

    protected boolean hasPacsConfig()
    {
        return config.getPacsConfiguration() != null;
    }

    /**
     * Keeps both fields on the same object; performLogin reads user preferences through session
     * and the other steps use sessionInfo, so assigning only one would split them.
     */
    protected void setSessionInfo(ViewerSession session)
    {
        this.sessionInfo = session;
        this.session = session;
    }

    /**
     * Checks the user's privileges and initialises the session information.
     *
     * @param automatic <code>true</code> if the login is automatic, in which case user activity is not tracked to
     *            <strong>automatically lock the session</strong> when idle; <code>false</code> if the session is
     *            being initiated by <strong>manual user action</strong>
     * @return <code>false</code> if the user lacks the privileges required on this platform; <code>true</code>
     *         otherwise.
     */
    protected final boolean performLogin(LoginWindow window, boolean automatic)
    {
        // The privilege sets of the session's XML user are checked here and then stored in the
        // session by initialise below.
        Collection<PrivilegeSet> privilegeSet = this.sessionManager.getPrivileges(sessionInfo.getXmlUser());
        // True only on macOS when the user lacks MAC_CLIENT and the manager is not a
        // StandaloneSessionManager; e.g. a Mac user without MAC_CLIENT on a server session gets
        // the missing-privileges error and false, while the same user on Windows, or standalone,
        // passes.
        boolean enoughPrivileges = PlatformUtilities.isMacOSX()
            && !privilegeSet.contains(PrivilegeSet.MAC_CLIENT)
            && !(sessionManager instanceof StandaloneSessionManager);
        if(enoughPrivileges)
        {
            window.showError(MessageBundle.getString("AbstractInitialisationPerformer.MelvaVoError.Title"),
                MessageBundle.getString("AbstractInitialisationPerformer.MissingPrivileges.ErrorMessage"));
            return false;
        }

        ViewerLog.info("Automatic login is: " + (automatic ? "ENABLED." : "DISABLED.")
            + " User activity tracking to lock session when idle will be: "
            + (automatic ? "DISABLED." : "ENABLED."));

        // The fifth argument, !automatic, turns idle-lock activity tracking on only for manual
        // logins; login security comes from the provider when it is available, else
        // LoginSecurity.DEFAULT.
        sessionInfo.initialise(WorklistBehavior.extract(this.sessionManager),
            this.sessionManager.getServerConfiguration(),
            session.getUserPreferences(),
            getLoginSecurity(),
            !automatic,
            privilegeSet,
            config.getLaunchOptions());
        return true;
    }

    private static LoginSecurity getLoginSecurity()
    {
        if(ViewerContext.getInstance().getLoginSecurityProvider().isAvailable())
        {
            return ViewerContext.getInstance().getLoginSecurityProvider().getLoginSecurity();
        }

        return LoginSecurity.DEFAULT;
    }

    /**
     * Tries to log into IV or the linked PACS server associated with sessionInfo.
     *
     * Returns <code>true</code> on success.
     */
    protected boolean tryLogin(LoginWindow window, UserCredentials credentials)
    {
        try
        {
            // Login is passed the performer's automatic-login flag, not the credentials'
            // auto-login entry; exceptions other than the two caught below propagate to the
            // caller.
            sessionManager.login(sessionInfo, this.automaticLogin);
            return true;
        }
        catch(PacsAuthenticationFailedException e)
        {
            // A failed authentication drops the stored auto-login for that server URL, but only
            // when the saved auto-login belongs to this session's user.
            if(credentials.isAutoLoginFor(sessionInfo.getUsername()))
            {
                ViewerLog
                    .info("Remove auto-login: Authentication failed for user '" + credentials.getUsername()
                        + "' on server '" + credentials.getServerUrl() + "'.");
                AutoLoginStore.remove(credentials.getServerUrl());
            }
            // For an expired password the change-password flow is tried first; if it starts, false
            // is returned without a dialog, otherwise execution falls through and shows the
            // server's error like any other failure.
            boolean passwordExpired = AuthenticationResultCode.PASSWORD_EXPIRED.equals(e.getFailureType());
            if(passwordExpired)
            {
                if(startPasswordExpiration(window))
                {
                    return false;
                }
            }

            ErrorDetails details = e.getResult();
            window.showError(details.getTitle(), details.getMessage());
            return false;
        }
        catch(PacsAuthenticationException e)
        {
            ErrorDetails details = e.getResult();
            window.showError(details.getTitle(), details.getMessage());
            return false;
        }
    }

    /**
     * Starts the password expiration procedure inside IV, otherwise do nothing and let the dialog to be displayed.
     *
     * @return <code>true</code> if the password expiration procedure was started successfully; <code>false</code>
     *         otherwise.
     */
    private boolean startPasswordExpiration(LoginWindow window)
    {
        // The action carries the session's user name, auth token and base URL plus the password
        // policies for that session, for the login window to run the change.
        PasswordExpirationAction nextAction = new PasswordExpirationAction(
            sessionInfo.getUsername(), sessionInfo.getAuthToken(), sessionInfo.getBaseUrl(), PasswordPolicies.forSession(sessionInfo));

        // Any exception while starting is logged and turned into false, so tryLogin falls back to
        // showing the original error.
        try
        {
            return window.startPasswordExpiration(nextAction);
        }
        catch(Exception e)
        {
            ViewerLog.error("Error while attempting to start password expiration procedure inside IV", e);
            return false;
        }
    }

    protected RoamingProfileBackingStore getRoamingProfile()
    {
        return this.sessionManager.getRoamingProfile(sessionInfo);
    }

    /**
     * Remote sources are first released from the shared data-source monitor, then any source is
     * detached from the session; a session with no source is left unchanged.
     */
    protected void disconnectDataSource()
    {
        DataSource source = sessionManager.getDataSource(sessionInfo);
        if(source != null)
        {
            if(source.getConnectionKind() == ConnectionKind.REMOTE)
            {
                ViewerContext.getInstance().getDataSourceMonitor().release(source);
            }

            sessionInfo.detachDataSource(source);
        }
    }

    /**
     * Non-interactive sessions get no frame; otherwise the result of getFrameForComponent, which
     * is null when there is no Frame ancestor, is attached.
     */
    protected void attachFrame(Component uiRoot)
    {
        if(!sessionInfo.isInteractive())
        {
            return;
        }

        Frame frame = getFrameForComponent(uiRoot);
        SessionFrames.attach(sessionInfo, frame);
    }

    /**
     * A Frame is returned as is; any other component resolves to its window ancestor only when
     * that is a Frame, so e.g. a component inside a JDialog yields null.
     */
    protected Frame getFrameForComponent(Component component)
    {
        if(component instanceof Frame)
        {
            return (Frame) component;
        }

        Window windowAncestor = SwingUtilities.getWindowAncestor(component);
        return (windowAncestor instanceof Frame) ? (Frame) windowAncestor : null;
    }

    /**
     * startSession passes true; the same automatic-login flag used at login is handed on.
     */
    protected void applySession(boolean starting)
    {
        sessionManager.apply(sessionInfo, automaticLogin, starting);
    }

    protected void notifySessionStarted()
    {
        sessionStarter.sessionStarted(sessionInfo);
    }

    /**
     * The title is the given user or credentials name; the session host fills argument {0} of the
     * bundle pattern.
     */
    protected void showConnectionError(String userOrCredentialsName, LoginWindow window)
    {
        window.showError(
            userOrCredentialsName,
            MessageFormat.format(
                MessageBundle.getString("AbstractInitialisationPerformer.ErrorConnectingToPacs.FormattedMessage"),
                sessionInfo.getHost()));
    }

    protected void showJwtLoginError(LoginWindow window)
    {
        window.showError(
            MessageBundle.getString("AbstractInitialisationPerformer.JwtLoginError.Title"),
            MessageBundle.getString("AbstractInitialisationPerformer.JwtLoginError.Message"));
    }

    protected boolean isAutomaticLogin()
    {
        return automaticLogin;
    }

    @Override
    public void setAutomaticLogin(boolean alogin)
    {
        this.automaticLogin = alogin;
    }

    /**
     * The new credentials are applied to the existing session first, then it is unlocked on the
     * event queue.
     */
    @Override
    public void unlock(UserCredentials credentials)
    {
        sessionManager.applyCredentials(sessionInfo, credentials);
        unlockSession(sessionInfo);
    }

    @Override
    public SessionManager getSessionManager()
    {
        return this.sessionManager;
    }

    @Override
    public ApplicationRequestData getRequestData()
    {
        return this.config;
    }

    /**
     * Runs the unlock on the event dispatch thread and blocks until it finishes, whatever thread
     * calls it; a failure is logged and not rethrown, so unlock and unlockViewer never see it.
     */
    private static void unlockSession(final ViewerSession sessionInfo)
    {
        try
        {
            EventQueueUtilities.invokeAndWaitFromAnyThread(new Runnable()
            {
                @Override
                public void run()
                {
                    SessionOperations.unlock(sessionInfo);
                }
            });
        }
        catch(Exception e)
        {
            ViewerLog.error("Error while trying to unlock session: " + sessionInfo, e);
        }
    }

    /**
     * Compares host and user name with exact, case-sensitive equals; e.g. user "Bob" does not
     * match "bob" on the same host.
     */
    @Override
    public boolean isSessionFor(String host, String username)
    {
        if(sessionInfo == null)
        {
            throw new IllegalStateException(
                "This method should be called only once a session was successfuly initialized by this performer.");
        }

        return sessionInfo.getHost().equals(host) && sessionInfo.getUsername().equals(username);
    }

    /**
     * Configure proxy connection based on the information provided by the <code>credentials</code> instance.
     */
    protected void configureProxy(UserCredentials credentials)
    {
        // first, set java default selector to known default
        // then switch on credentials information.
        ProxySelector.setDefault(WebProxyManagementUtilities.getJavaDefaultSelector());

        // With no credentials, the method stops after the default selector has been reset.
        if(credentials == null)
        {
            return;
        }

        // Detection only changes the connection type: when the server URL is refused or its host
        // is unknown and an automatic proxy serves that URL, the credentials switch to AUTOMATIC
        // before the checks below; a non-HTTP URL is only traced.
        if(credentials.isProxyDetectionEnabled())
        {
            DefaultUrlValidator urlValidator = new DefaultUrlValidator();
            URL url = credentials.getServerUrl();
            ValidationResult result = urlValidator.validate(url);
            if((result == ValidationResult.PERMISSION_DENIED) || (result == ValidationResult.UNKNOWN_HOST))
            {
                boolean proxiesAvailable = WebProxyManagementUtilities.areAnyAutomaticProxiesAvailable(url);
                if(proxiesAvailable)
                {
                    credentials.setProxyConnectionType(WebProxyManagementUtilities.ProxyConnectionType.AUTOMATIC);
                }
            }
            else if(result == ValidationResult.NOT_HTTP)
            {
                DebugManager.getDefault().printTrace("Using local connection. No need for proxy.");
            }
        }

        //Check the connection type and setup the appropriate proxy configuration.
        if(credentials.usesAutomaticProxy())
        {
            // Automatic is checked before manual; when neither is set, the reset default selector
            // stays in place.
            DebugManager.getDefault().printTrace("Using automatic proxy configuration");
            WebProxyManagementUtilities.setupDefaultAutomaticProxySelector();
        }
        else if(credentials.usesManualProxy())
        {
            DebugManager.getDefault().printTrace("Using manual proxy configuration");
            WebProxyManagementUtilities.setupDefaultManualProxySelector(
                credentials.getProxyHost(), credentials.getProxyPort());
        }
    }

    /** Whether the request gives a user name and a password to log in with. */
    protected boolean hasCredentials()
    {
        return config.getUserName() != null && config.getPassword() != null;
    }

    /** Makes the session's data source one of the sources searched by the viewer. */
    protected void updateDefaultDataSourceManager()
    {
        // A session without a data source registers nothing.
        DataSource source = sessionManager.getDataSource(sessionInfo);
        if(source != null)
        {
            ViewerContext.getInstance().getDataSources().registerSource(source);
        }
    }

    /** Builds the main GUI of the session; runs on the event dispatch thread. */
    protected ImageViewer createMainGui(boolean enhancedPrivacy)
    {
        return new ImageViewer(sessionInfo, enhancedPrivacy);
    }

    /** Makes the frame one of the session's windows and shows it. */
    protected void registerSessionWithFrame(ViewingFrame frame)
    {
        // The frame is added to the session and shown even for non-interactive sessions; only
        // attachFrame skips those.
        sessionInfo.addViewingFrame(frame);
        attachFrame(frame);
        frame.show();
    }

    /** Tells the requester that the session has started. */
    protected void startApplication()
    {
        notifySessionStarted();
    }

    /** Unlocks the session once its GUI is up. */
    protected void unlockViewer()
    {
        unlockSession(sessionInfo);
    }

    @Override
    public void cleanUp()
    {
        // The session set up by this performer, if any, is closed and forgotten.
        if(sessionInfo != null)
        {
            SessionManager.getInstance().closeSession(sessionInfo);
        }
    }
}
