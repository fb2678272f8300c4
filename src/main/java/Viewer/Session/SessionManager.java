package Viewer.Session;

import GuiUtilities.Event.EventQueueUtilities;

import MelvaVo.PacsAuthenticationException;
import MelvaVo.PacsAuthenticationRequest;
import MelvaVo.PacsUserAuthenticatorFactory;

import UserXml.XmlUser;

import Viewer.Gui.Mainframe.ApplicationRequestData;
import Viewer.Gui.Mainframe.SessionStarter;
import Viewer.Util.CurrentSessionHolder;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.intelepacs.IntelePacsDataSource;
import com.syrobex.viewer.launcher.UserCredentials;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Knows the viewer sessions of this process (the shared instance: register, find, activate and
 * close them) and logs sessions in to their image-archive server (an instance made for one
 * start-up or session request by {@link #create(ApplicationRequestData)}).
 */
public class SessionManager {

    private static final SessionManager instance = new SessionManager(null);

    private final List<ViewerSession> sessions = new CopyOnWriteArrayList<>();
    private final EventBus eventBus = new EventBus();
    /** Start-up publishes its status on the session bus; integrations listen here: one bus. */
    private final EventBus globalEventBus = eventBus;
    private volatile ViewerSession currentSession;

    /** The request this manager logs in for; null for the shared instance. */
    private final ApplicationRequestData config;
    private final Map<ViewerSession, UserCredentials> credentials = new WeakHashMap<>();
    private final Map<ViewerSession, RoamingProfileBackingStore> roamingProfiles = new WeakHashMap<>();

    protected SessionManager(ApplicationRequestData config) {
        this.config = config;
    }

    /**
     * Returns the manager that knows all sessions of this process.
     */
    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * Creates the manager that logs in the sessions of the given request. A request without a
     * server opens a standalone session.
     */
    public static SessionManager create(ApplicationRequestData config) {
        if (config.getServerAddress() == null) {
            return new StandaloneSessionManager(config);
        }
        return new SessionManager(config);
    }

    // ---- the sessions of the process ----

    /**
     * Adds a session; the first one becomes the current session.
     */
    public void register(ViewerSession session) {
        Objects.requireNonNull(session);
        if (!sessions.contains(session)) {
            sessions.add(session);
        }
        if (currentSession == null) {
            currentSession = session;
        }
    }

    public boolean isSessionRegistered(ViewerSession session) {
        return sessions.contains(session);
    }

    /**
     * Forgets a session; if it was current, the most recent remaining one becomes current.
     */
    public void removeSession(ViewerSession session) {
        sessions.remove(session);
        if (currentSession == session) {
            currentSession = sessions.isEmpty() ? null : sessions.get(sessions.size() - 1);
        }
    }

    /**
     * Closes a session (its frames, features and server session) and forgets it.
     */
    public void closeSession(ViewerSession session) {
        try {
            session.close();
        } finally {
            removeSession(session);
        }
    }

    /**
     * Closes every session of the process, newest first, on the event thread: each saves its
     * preferences and ends its server session. A session that fails to close is logged and
     * forgotten.
     */
    public void closeAllSessions() {
        EventQueueUtilities.invokeAndWaitFromAnyThreadNoThrows(() -> {
            List<ViewerSession> open = getSessions();
            for (int i = open.size() - 1; i >= 0; i--) {
                try {
                    closeSession(open.get(i));
                } catch (RuntimeException e) {
                    DebugUtilities.printException("Unable to close session " + open.get(i), e);
                }
            }
        });
    }

    /**
     * Makes the session the current one, the one commands without a window go to.
     */
    public void activateSession(ViewerSession session) {
        register(session);
        currentSession = session;
    }

    public ViewerSession getCurrentSession() {
        return currentSession;
    }

    public ViewerSession getSession() {
        return getCurrentSession();
    }

    /** Returns a copy of the registered sessions, oldest first. */
    public List<ViewerSession> getSessions() {
        return new ArrayList<>(sessions);
    }

    public int getSessionCount() {
        return sessions.size();
    }

    /**
     * Returns the sessions of the given user on the given server host; a null host or user matches
     * any.
     */
    public List<ViewerSession> findSessions(String host, String username) {
        List<ViewerSession> found = new ArrayList<>();
        for (ViewerSession session : sessions) {
            boolean hostMatches = host == null || host.equalsIgnoreCase(session.getHost());
            boolean userMatches = username == null || username.equals(session.getUsername());
            if (hostMatches && userMatches) {
                found.add(session);
            }
        }
        return found;
    }

    /**
     * Whether this process runs a single session, the primary one; with several sessions open
     * the extra ones are secondary.
     */
    public boolean isPrimary() {
        return sessions.size() <= 1;
    }

    /** Returns the server session timeout of the current session, 0 without a session. */
    public int getSessionTimeout() {
        ViewerSession session = currentSession;
        return session == null || session.getXmlUser() == null ? 0 : session.getSessionTimeout();
    }

    /** The bus of session life-cycle events (initialised, not initialised). */
    public EventBus getEventBus() {
        return eventBus;
    }

    /** The bus that integrations subscribe to for events of every session. */
    public EventBus getGlobalEventBus() {
        return globalEventBus;
    }

    // ---- logging in the sessions of one request ----

    /**
     * Returns what tells the requester when the session has started.
     */
    public SessionStarter createSessionStarter(ApplicationRequestData request) {
        return new SessionStarter(request);
    }

    /**
     * Returns the request this manager serves.
     */
    public ApplicationRequestData getRequestData() {
        return config;
    }

    /**
     * Returns the address of the server configuration given with the request.
     */
    public java.net.URL getServerConfiguration() {
        return config == null ? null : config.getPacsConfiguration();
    }

    /**
     * Keeps the credentials the user entered for the session, for its next login.
     */
    public void applyCredentials(ViewerSession session, UserCredentials userCredentials) {
        synchronized (credentials) {
            credentials.put(session, userCredentials);
        }
        if (userCredentials != null && userCredentials.getUsername() != null) {
            session.setUsername(userCredentials.getUsername());
        }
    }

    /**
     * Authenticates the session's user with the server: with the password of the credentials
     * given by {@link #applyCredentials}, or with the session id of the request. On success the
     * session gets the user and the new session id.
     */
    public void login(ViewerSession session, boolean automatic) throws PacsAuthenticationException {
        UserCredentials userCredentials;
        synchronized (credentials) {
            userCredentials = credentials.get(session);
        }
        String username = userCredentials != null ? userCredentials.getUsername()
                : config != null && config.getUserName() != null ? config.getUserName() : session.getUsername();
        String password = userCredentials != null ? userCredentials.getPassword()
                : config != null ? config.getPassword() : null;
        String sessionId = password == null ? requestedSessionId(session) : null;
        PacsAuthenticationRequest request = new PacsAuthenticationRequest(session.getBaseUrl(), username,
                password, sessionId, null, ViewerSession.clientId);
        DebugUtilities.printTrace("Logging in " + request + (automatic ? " (automatic)" : ""));
        XmlUser user = PacsUserAuthenticatorFactory.create(session.getBaseUrl(), username).authenticate(request);
        session.initialize();
        if (password != null) {
            session.setAuthToken(password);
        }
        session.applyXmlUser(user);
        session.updateSessionId(user.getSessionId().getValue(), true);
    }

    private String requestedSessionId(ViewerSession session) {
        if (config != null && config.getSessionId() != null) {
            return config.getSessionId();
        }
        return session.getSessionId();
    }

    /**
     * Returns the privileges of the user.
     */
    @SuppressWarnings("unchecked")
    public Collection<PrivilegeSet> getPrivileges(XmlUser user) {
        return new ArrayList<PrivilegeSet>(user.getPrivileges().getPrivilegeList());
    }

    /**
     * Returns the store of the user's roaming profile on the server, made once per session.
     */
    public RoamingProfileBackingStore getRoamingProfile(ViewerSession session) {
        synchronized (roamingProfiles) {
            return roamingProfiles.computeIfAbsent(session,
                    s -> new RoamingProfileBackingStore(s.getBaseUrl(), s.getUsername(), s::getSessionId));
        }
    }

    /**
     * Returns the data source the session reads studies from: for a session logged in to a
     * server, that server's archive, made the session's default on first use.
     */
    public DataSource getDataSource(ViewerSession session) {
        if (session.getDefaultDataSource() == null && session.getBaseUrl() != null) {
            session.setDefaultDataSource(new IntelePacsDataSource(session));
        }
        return session.getDefaultDataSource();
    }

    /**
     * Makes the session one of the process's sessions (in the shared manager), and the current
     * one when it starts.
     */
    public void apply(ViewerSession session, boolean automatic, boolean starting) {
        // The server the session logs in to is also the one asked for upgrades.
        if (session.getRemoteUrl() == null) {
            session.setRemoteUrl(session.getBaseUrl());
        }
        if (starting) {
            // The session being set up by the current login, until it is up or has failed.
            CurrentSessionHolder.getInstance().setSession(session);
            getInstance().activateSession(session);
        } else {
            getInstance().register(session);
        }
        DebugUtilities.printTrace("Session applied: " + session + (automatic ? " (automatic login)" : ""));
    }
}
