package com.syrobex.viewer.im;

import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.viewer.im.model.ChatServiceImpl;
import com.syrobex.viewer.im.model.RosterContact;
import com.syrobex.viewer.im.roster.Credentials;
import com.syrobex.viewer.im.roster.RosterModel;
import com.syrobex.viewer.im.roster.RosterSearcher;
import com.syrobex.viewer.im.xmpp.ChatConnection;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;
import com.syrobex.viewer.im.xmpp.XmppConnectionListener;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.extension.AfterAllCallback;
import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Test support for the instant-messaging tests: starts and stops the stand-in XMPP server
 * (stubs/prosody, accounts ann/secret, bob/secret2, carol/secret3 on "localhost") with its data
 * in a temporary folder, and logs accounts in the way the chat controller joins the parts: a chat
 * connection, its roster model and chat service made on the event dispatch thread, optionally the
 * chat manager (which sends the user's presence at login but opens a window per conversation), then
 * reconnect(). A test class gets the server for its tests with {@code @ExtendWith(ProsodyAccounts.class)}.
 */
public final class ProsodyAccounts implements BeforeAllCallback, AfterAllCallback {
    private static Path data;

    @Override
    public void beforeAll(ExtensionContext context) throws Exception {
        start();
    }

    @Override
    public void afterAll(ExtensionContext context) throws Exception {
        stop();
    }

    private static void start() throws Exception {
        data = Files.createTempDirectory("prosody-im");
        run("stubs/prosody/start.sh");
    }

    private static void stop() throws Exception {
        if (data != null) {
            run("prosodyctl", "--config", "stubs/prosody/prosody.cfg.lua", "stop");
            // The next test class's server listens only once this one has let go of the port;
            // till then this one, its accounts deleted below, would answer its logins.
            await(() -> {
                try (Socket socket = new Socket("127.0.0.1", 5222)) {
                    return false;
                } catch (IOException e) {
                    return true;
                }
            }, 15);
            try (Stream<Path> files = Files.walk(data)) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
            data = null;
        }
        Preferences.userRoot().node("melvavo-test").removeNode();
    }

    private static void run(String... command) throws Exception {
        ProcessBuilder builder = new ProcessBuilder(command).inheritIO();
        builder.environment().put("PROSODY_DATA", data.toString());
        Process process = builder.start();
        if (!process.waitFor(60, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new IllegalStateException("timed out: " + String.join(" ", command));
        }
    }

    /** Polls the condition for up to the given seconds; a condition that throws counts as false. */
    public static boolean await(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (!holds(condition)) {
            if (System.nanoTime() > end) {
                return false;
            }
            Thread.sleep(100);
        }
        return true;
    }

    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The account's roster entry for the address, read on the event dispatch thread; null if none. */
    public static RosterContact entry(Account account, String bareAddress) {
        RosterContact[] entry = new RosterContact[1];
        try {
            SwingUtilities.invokeAndWait(() -> entry[0] = account.rosterModel.getEntry(bareAddress));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return entry[0];
    }

    /** One logged-in user: the connection, its roster model, chat service and server features. */
    public static final class Account {
        public Credentials credentials;
        public ChatConnection connection;
        public RosterModel rosterModel;
        public ChatServiceImpl chatService;
        public RosterSearcher rosterSearcher;
        public ChatManager chatManager;
        public volatile ChatConnectionFeatures features;
        public volatile String user;

        public void dispose() {
            if (connection != null) {
                connection.dispose();
            }
        }
    }

    public static Account login(String username, String password, boolean withChatManager) throws Exception {
        Account account = new Account();
        CountDownLatch authenticated = new CountDownLatch(1);
        Credentials credentials = new Credentials("localhost", "localhost", username, password, "test");
        account.credentials = credentials;
        account.connection = new ChatConnection(() -> "localhost", credentials);
        account.connection.addListener(new XmppConnectionListener() {
            @Override
            public void onAuthenticated(String user, ChatConnectionFeatures features) {
                account.user = user;
                account.features = features;
                authenticated.countDown();
            }
        });
        SwingUtilities.invokeAndWait(() -> {
            account.rosterModel = new RosterModel(account.connection.getConnectionRoster());
            account.chatService = new ChatServiceImpl(account.connection, account.rosterModel);
            account.rosterSearcher = new RosterSearcher(account.connection);
            if (withChatManager) {
                Preferences node = Preferences.userRoot().node("melvavo-test").node("InstantMessaging");
                account.chatManager = new ChatManager(account.connection, credentials, account.chatService,
                        account.rosterModel, account.rosterSearcher,
                        new NotificationPreferences(new PreferenceNodeManager(node)));
            }
        });
        account.connection.reconnect();
        if (!authenticated.await(20, TimeUnit.SECONDS)) {
            account.dispose();
            throw new IllegalStateException(username + " did not log in within 20 s");
        }
        return account;
    }
}
