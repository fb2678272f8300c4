/*
 * Wraps one Smack XMPPConnection and moves all network work onto the TaskRunner thread. Public
 * actions check the disposed and logged-in flags, then submit ConnectionTask objects through
 * runOnConnectionThread, which logs their failures instead of rethrowing them. reconnect() builds
 * the connection and starts the runner on its first call, and every call queues a LoginTask.
 * connectToServer and login must run on that thread: they wire Smack listeners, re-add recorded
 * packet listeners, detect server features and set up the roster. Listener callbacks always arrive
 * later on the Swing event thread, and dispose() is terminal.
 */
package com.syrobex.viewer.im.xmpp;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Util.ViewerLog;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.viewer.im.ChatConnectionOwner;
import com.syrobex.viewer.im.model.ChatJid;
import com.syrobex.viewer.im.roster.Credentials;

import java.util.ArrayList;
import java.util.List;

import javax.net.SocketFactory;
import javax.swing.SwingUtilities;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.ChatState;
import org.jivesoftware.smackx.ChatStateManager;
import org.jivesoftware.smackx.ServiceDiscoveryManager;
import org.jivesoftware.smackx.search.UserSearchManager;

/**
 * Represents the abstraction between the jivesoftware library, and the chat logic
 */
public class ChatConnection {
    private static final int CONNECT_TIMEOUT_MS = 10000;
    /**
     * Standard XMPP client port; every configuration built here uses it, whatever the host.
     */
    private static final int XMPP_PORT = 5222;
    private static final boolean SECURITY_ENABLED = true;
    private static final String SERVICE_NAME = "MelvaVo-Instant-Messaging";
    /**
     * Polling interval used by createReconnectTask while it waits for the connection to be both
     * connected and authenticated.
     */
    protected static final long RECONNECT_DELAY_MS = 200L;
    /**
     * One socket factory instance is created at class load and shared by every configuration that
     * createConfiguration builds.
     */
    private static final SocketFactory socketFactory = createSocketFactory();

    /**
     * These registries record packet listeners so they can be re-added to the connection after
     * each login; clearState destroys them and sets both to null.
     */
    private PacketListenerRegistry writerListeners = new WriterListenerRegistry(this);
    private PacketListenerRegistry readerListeners = new ReaderListenerRegistry(this);

    public static ConnectionConfiguration createConfiguration(String server, String serviceName) {
        ConnectionConfiguration config = new ConnectionConfiguration(server, XMPP_PORT, serviceName);
        // Smack's own automatic reconnection is switched off; here reconnection comes from
        // ReconnectionManager, whose attempts call reconnect().
        config.setReconnectionAllowed(false);
        return applyDefaults(config);
    }

    /**
     * Changes and returns the same config object. TLS is enabled, self-signed certificates are
     * accepted while expiry is still checked, and SASL is off. Neither initial presence nor the
     * roster is sent or loaded at login, because login() sets up the roster itself through
     * rosterManager.
     */
    private static ConnectionConfiguration applyDefaults(ConnectionConfiguration config) {
        config.setSocketFactory(socketFactory);
        config.setSecurityMode(SecurityMode.enabled);
        config.setExpiredCertificatesCheckEnabled(true);
        config.setSASLAuthenticationEnabled(false);
        config.setSelfSignedCertificateEnabled(true);
        config.setSendPresence(false);
        config.setRosterLoadedAtLogin(false);
        return config;
    }

    private static SocketFactory createSocketFactory() {
        return new ChatSocketFactory();
    }

    /**
     * Smack applies this listener to every XMPPConnection created in the process after
     * registration, not only to those built by this class.
     */
    private static void registerConnectionListener() {
        XMPPConnection.addConnectionCreationListener(new FeatureRegistrationListener());
    }

    static {
        // Runs once at class load, before any instance exists, so the creation listener is in
        // place by the time connectInternal builds the first XMPPConnection.
        ChatSettings.getInstance().setEnabled(SECURITY_ENABLED);
        ServiceDiscoveryManager.setIdentityType("pc");
        registerConnectionListener();
    }

    /**
     * Guarded by synchronizing on the list itself; the notify methods read it only through
     * copyListeners.
     */
    private final List<XmppConnectionListener> listeners = new ArrayList<>();

    /**
     * Null until the first reconnect() and again after dispose. It is volatile because the caller
     * of reconnect writes it, the runner thread clears it, and both threads read it.
     */
    volatile XMPPConnection connection;
    /**
     * pointer to the roster api implementation.
     */
    final XmppRosterManager rosterManager;
    final TaskRunner taskRunner;
    final String serverName;
    final ChatManagerListener chatManagerListener;
    final ConnectionListener connectionListener;
    final Credentials credentials;
    /**
     * The username to authenticate as
     */
    volatile String userName;
    private volatile boolean disposed = false;
    /**
     * Set to true by login() or the reconnect task and to false by LogOffTask. checkConnected
     * gates the public actions on this flag, not on the socket state.
     */
    volatile boolean loggedIn = false;
    /**
     * Never reset once true, so each instance builds its XMPPConnection only once.
     */
    private volatile boolean initialized = false;
    final ReconnectionManager reconnectionManager;

    private final PrefixLogger logger;

    /**
     * Builds the collaborators but opens no connection; nothing reaches the server until
     * reconnect() is called.
     */
    public ChatConnection(ChatConnectionOwner owner, Credentials credentials) {
        this.credentials = credentials;
        this.reconnectionManager = new ReconnectionManager(this);
        serverName = owner.getServerName();
        this.rosterManager = new XmppRosterManager(this);
        this.taskRunner = new TaskRunner();
        this.chatManagerListener = createChatManagerListener();
        this.connectionListener = createConnectionListener();
        logger = PrefixLogger.createWithName("ChatConnection");
    }

    public void addListener(XmppConnectionListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(XmppConnectionListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Synchronized so two concurrent first calls cannot both build a connection. Example: the
     * first call creates the connection, starts the runner and queues a login. A second call
     * reuses that connection and only queues another LoginTask.
     */
    public synchronized void reconnect() {
        if (disposed) {
            return;
        }

        if (!initialized) {
            this.connectInternal();
        }

        this.scheduleLogin();
    }

    /**
     * Passes false as LogOffTask's force flag, so the task does nothing unless the connection is
     * logged in. The instance stays live, and reconnect() can log in again later.
     */
    public void disconnect() {
        logOff(false);
    }

    private void logOff(final boolean silent) {
        if (disposed) {
            return;
        }
        runOnConnectionThread(new LogOffTask(this, silent));
    }

    public synchronized void dispose() {
        if (disposed) {
            return;
        }

        // Set first so that later public actions fail their checks and reconnect or logOff return
        // without effect; repeated dispose calls stop at the guard above.
        this.disposed = true;
        reconnectionManager.stop();

        // The logoff task reads owner.connection, so it is submitted before the task that sets
        // that field to null.
        if (isLoggedIn()) {
            runOnConnectionThread(new LogOffTask(this, false));
        }

        // clear listeners, and destroy the connection.
        runOnConnectionThread(() -> {
            // This is the last task dispose submits. clearState then goes through
            // EventQueueUtilities.invokeNowOrLater and stops the runner as its final step.
            this.connection = null;
            EventQueueUtilities.invokeNowOrLater(ChatConnection.this::clearState);
        });

    }

    /**
     * Clears the object graph.
     */
    private synchronized void clearState() {
        // Synchronized on this, like dispose. Afterwards the registries are null and the runner is
        // stopped, so the instance cannot be brought back.
        clearListeners();
        rosterManager.clearListeners();
        writerListeners.destroy();
        readerListeners.destroy();
        writerListeners = null;
        readerListeners = null;

        // stop the chat connection thread
        this.taskRunner.stop();
    }

    public ConnectionRoster getConnectionRoster() {
        return rosterManager;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    public void addReaderListener(final PacketListener listener, final PacketTypeFilter filter) {
        // The registry records the listener and adds it to the current connection at once; login()
        // later re-adds every recorded listener.
        readerListeners.addListener(listener, filter);
    }

    public void removeReaderListener(final PacketListener listener) {
        readerListeners.removeListener(listener);
    }

    public void startChat(final ChatJid jid) {
        // Each public action below throws IllegalStateException unless the instance is live and
        // logged in, then returns at once. The work runs later on the connection thread, and its
        // failures are only logged, never reported to the caller.
        checkNotDisposed();
        checkConnected();
        runOnConnectionThread(new StartChatTask(this, jid));
    }

    public UserSearchManager createUserSearchManager() {
        // Unlike the other actions, this runs at once on the caller's thread and binds the search
        // manager to the current connection object.
        checkNotDisposed();
        checkConnected();
        return new UserSearchManager(this.connection);
    }

    String getUserName() {
        return this.userName;
    }

    public void sendPacket(final Packet packet) {
        checkNotDisposed();
        checkConnected();
        // The connection field is read when the task runs, not when it is submitted.
        runOnConnectionThread(() -> connection.sendPacket(packet));
    }

    public void sendMessage(final Message message, final Chat chat) {
        checkNotDisposed();
        checkConnected();
        runOnConnectionThread(new SendMessageTask(this, chat, message));
    }

    public void setChatState(final ChatState state, final Chat chat) {
        checkNotDisposed();
        checkConnected();
        runOnConnectionThread(new SetChatStateTask(this, state, chat));
    }

    public void setPresenceStatus(String status) {
        checkNotDisposed();
        checkConnected();
        runOnConnectionThread(new SetPresenceStatusTask(this, status));
    }

    public void setPresenceMessage(String message) {
        checkNotDisposed();
        checkConnected();
        runOnConnectionThread(new SetPresenceMessageTask(this, message));
    }

    boolean isOnConnectionThread() {
        // True only on the TaskRunner thread; connectToServer, login and detectFeatures refuse to
        // run anywhere else.
        return this.taskRunner.isOnThread();
    }

    final void checkOnConnectionThread() {
        Preconditions.checkState(isOnConnectionThread(), "This code must be invoked on the connection Thread.");
    }

    Roster getRoster() {
        return this.connection.getRoster();
    }

    void addWriterListener(PacketListener listener, PacketFilter filter) {
        writerListeners.addListener(listener, filter);
    }

    void removeWriterListener(PacketListener listener) {
        writerListeners.removeListener(listener);
    }

    private void connectInternal() {
        // initialize the XMPP connection and start the task runner.
        this.checkNotDisposed();
        // Reached only from reconnect() under its lock. It throws if the instance is disposed,
        // logged in or already initialized, and it starts the runner before reconnect() queues its
        // LoginTask.
        this.checkNotConnected();

        if (initialized) {
            throw new IllegalStateException("Already initialized");
        }

        connection = new XMPPConnection(
                ChatConnection.createConfiguration(credentials.getHost(), credentials.getServiceName()));

        taskRunner.start();
        this.userName = JidFactory.create(credentials);
        this.initialized = true;
    }

    /**
     * ConnectionTask.run may throw the checked XMPPException, so it is wrapped in a Runnable. Only
     * Exception subclasses are caught and logged; an Error still propagates into the runner.
     */
    private void runOnConnectionThread(final ConnectionTask task) {
        // wraps connection logic, and ensures that any errors here don't propagate into the task runner
        // allowing the rest of the application to run.
        Runnable scheduledTask = () -> {
            try {
                task.run();
            }
            catch (XMPPException th) {
                ViewerLog.error("Communication was interrupted:", th);
            }
            catch (Exception th) {
                ViewerLog.error("Unexpected exception occurred.", th);
            }
        };
        taskRunner.submit(scheduledTask);
    }

    private void checkNotDisposed() {
        Preconditions.checkState(!disposed, "ChatConnection was disposed");
    }

    private void checkConnected() {
        Preconditions.checkState(isLoggedIn(), "Not connected/authenticated");
    }

    private void checkNotConnected() {
        if (isLoggedIn()) {
            throw new IllegalStateException("Already connected/authenticated");
        }
    }

    final ChatStateManager getChatStateManager() {
        return ChatStateManager.getInstance(this.connection);
    }

    /**
     * Both this and isAuthenticated dereference connection, so they assume reconnect() has created
     * it and dispose has not cleared it.
     */
    final synchronized boolean isConnected() {
        return connection.isConnected();
    }

    private synchronized boolean isAuthenticated() {
        return connection.isAuthenticated();
    }

    private void clearListeners() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    private void scheduleLogin() {
        this.checkNotDisposed();
        this.runOnConnectionThread(new LoginTask(this));
    }

    final void connectToServer(ConnectionConfiguration config) throws XMPPException {
        // Off the connection thread this fails with a checked XMPPException before touching the
        // socket. The order is: connect, wire the listeners, register the roster packet listeners,
        // then notify on the Swing thread.
        if (!isOnConnectionThread()) {
            throw new XMPPException("Connection must be done on the connection thread..");
        }

        String host = config.getHost() + "/" + config.getServiceName();
        ViewerLog.info("Connecting to chat server [" + host + "] ...");
        connection.connect();
        ViewerLog.info("Connected to chat server [" + host + "].");

        // remove then re-add listeners in order to prevent duplicates.
        connection.removeConnectionListener(connectionListener);
        connection.addConnectionListener(connectionListener);
        connection.getChatManager().removeChatListener(chatManagerListener);
        connection.getChatManager().addChatListener(chatManagerListener);

        // configure the current roster manager
        rosterManager.registerPacketListeners();
        // A process-wide Smack setting. It also bounds the broadcast metadata wait in
        // ChatConnectionFeatureSet.detectFeatures, which login runs after this.
        SmackConfiguration.setPacketReplyTimeout(15000);

        ViewerLog.info("Connection to XMPP server completed successfully [" + host + "] ");
        notifyConnected(this);
    }

    final void login(String user) throws XMPPException {
        // If the connection is already authenticated, the Smack login is skipped, but the flag,
        // feature detection, listener re-registration and roster setup still run.
        if (!isOnConnectionThread()) {
            throw new XMPPException("Authentication must be done on the connection thread..");
        }

        // Ensuring we cannot enter the login routine twice
        if (!isAuthenticated()) {
            ViewerLog.info("Authenticating with user [" + user + "] ...");
            connection.login(user, credentials.getPassword(), credentials.getResource());
            ViewerLog.info("[" + user + "] Authenticated into chat server.");
        }
        else {
            ViewerLog.info("User [" + user + "] already authenticated into chat server");
        }

        // login has successfully completed.
        loggedIn = true;

        // loggedIn is already true here, so public actions are accepted while features are still
        // being detected. A detection failure yields ChatConnectionFeatures.EMPTY instead of
        // stopping the login.
        ChatConnectionFeatures features = detectFeatures(this);
        // Re-adds every listener the registries recorded, so listeners added before or during an
        // earlier session also apply to this one.
        writerListeners.reconnectAll();
        readerListeners.reconnectAll();
        rosterManager.initializeRoster(features);

        ViewerLog.info("Chat authentication completed for user [" + user + "]");
        // getUser() gives the address the connection reports after authentication, which can
        // differ from the user argument.
        notifyAuthenticated(this.connection.getUser(), features);
    }

    private ChatConnectionFeatures detectFeatures(ChatConnection chat) throws XMPPException {
        // The chat parameter supplies the connection. The thread check sits outside the try, so
        // calling this off the connection thread still throws instead of returning EMPTY.
        if (!isOnConnectionThread()) {
            throw new XMPPException("Feature detection must be done on the connection thread.");
        }
        try {
            return ChatConnectionFeatureSet.detectFeatures(chat.connection);
        }
        catch (Exception th) {
            logger.printException("Failed to retrieve supported connection features.", th);
            return ChatConnectionFeatures.EMPTY;
        }
    }

    private ConnectionListener createConnectionListener() {
        return new ConnectionEventListener(this);
    }

    final Runnable createReconnectTask() {
        // Each run checks the state once. While the connection is not both connected and
        // authenticated, it resubmits a fresh copy of itself RECONNECT_DELAY_MS later, with no
        // limit. Example: submitted at t=0 with authentication done at 450 ms, it reschedules at
        // about 0, 200 and 400 ms, then at about 600 ms it sets loggedIn and notifies.
        return () -> {
            if (disposed) {
                return;
            }

            if (isLoggedIn()) {
                return;
            }

            if (!isConnected() || !isAuthenticated()) {
                // still attempting to reconnect (in the connection listener)
                // reschedule me...
                taskRunner.submitDelayed(createReconnectTask(), RECONNECT_DELAY_MS);
            }
            else {
                // reconnect has occurred.
                ViewerLog.status("Reconnection Successful...");
                // This path only sets the flag and notifies; it does not detect features again or
                // re-add registry listeners the way login() does.
                loggedIn = true;
                notifyReconnected();
            }
        };
    }

    private ChatManagerListener createChatManagerListener() {
        return new ChatCreationListener(this);
    }

    /**
     * notification on external thread.
     */
    void notifyListeners(final ChatEvent event) {
        // Every notify method follows this pattern. The listener list is copied when the Swing
        // event runs, not when the notification is requested, and callbacks run on the event
        // thread.
        SwingUtilities.invokeLater(() -> this.copyListeners().forEach(listener -> listener.onEvent(event)));
    }

    private void notifyConnected(final ChatConnection chatConnection) {
        SwingUtilities.invokeLater(() -> this.copyListeners().forEach(listener -> listener.onConnected(chatConnection)));
    }

    private void notifyAuthenticated(final String user, final ChatConnectionFeatures features) {
        SwingUtilities.invokeLater(() -> this.copyListeners().forEach(listener -> listener.onAuthenticated(user, features)));
    }

    private void notifyReconnected() {
        SwingUtilities.invokeLater(() -> this.copyListeners().forEach(XmppConnectionListener::reconnectionSuccessful));
    }

    void notifyReconnectFailed(Exception exception) {
        SwingUtilities.invokeLater(() -> this.copyListeners().forEach(listener -> listener.reconnectionFailed(exception)));
    }

    void notifyReconnectingIn(int seconds) {
        SwingUtilities.invokeLater(() -> this.copyListeners().forEach(listener -> listener.reconnectingIn(seconds)));
    }

    final void notifyConnectionClosed() {
        SwingUtilities.invokeLater(() -> this.copyListeners().forEach(XmppConnectionListener::connectionClosed));
    }

    void notifyConnectionClosedOnError(Exception exception) {
        SwingUtilities.invokeLater(() -> this.copyListeners().forEach(listener -> listener.connectionClosedOnError(exception)));
    }

    // Calling listeners directly runs into concurrent modification issues.
    private List<XmppConnectionListener> copyListeners() {
        // The copy lets callbacks add or remove listeners, because iteration happens outside the
        // lock.
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

}
