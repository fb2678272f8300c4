/*
 * Tests the connection on its own against the server started by the ProsodyAccounts extension. One
 * test logs ann in through the helper, checks her full address and two announced features, then
 * disconnects and waits for connectionClosed. The other builds a connection with a bad password
 * directly and waits for reconnectionFailed. In both tests the listener is added before the call
 * that triggers its event, and the connection is disposed in a finally block.
 */
package com.syrobex.viewer.im.xmpp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.viewer.im.ProsodyAccounts;
import com.syrobex.viewer.im.ProsodyAccounts.Account;
import com.syrobex.viewer.im.roster.Credentials;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures.ConnectionFeature;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * reconnect() connects to the XMPP server on port 5222, logs in with the user and password
 * (legacy non-SASL login) and reports the server's features; a wrong password is refused and
 * reported as a failed attempt; disconnect() logs off.
 */
@ExtendWith(ProsodyAccounts.class)
class ChatConnectionTest {

    @Test
    void logsInReportsFeaturesAndLogsOff() throws Exception {
        Account ann = ProsodyAccounts.login("ann", "secret", false);
        try {
            assertTrue(ann.connection.isLoggedIn());
            // The full address is user@domain/resource, and the resource is the last Credentials
            // argument, "test".
            assertEquals("ann@localhost/test", ann.user);
            assertTrue(ann.features.isSupported(ConnectionFeature.SYROBEX_SEARCH_FEATURE));
            assertTrue(ann.features.isSupported(ConnectionFeature.SYROBEX_BATCHED_DYNAMIC_ROSTER_QUERY_FEATURE));

            // The listener is registered after login, so the only close it can see is the one
            // caused by disconnect below.
            CountDownLatch closed = new CountDownLatch(1);
            ann.connection.addListener(new XmppConnectionListener() {
                @Override
                public void connectionClosed() {
                    closed.countDown();
                }
            });
            ann.connection.disconnect();
            assertTrue(closed.await(10, TimeUnit.SECONDS), "connection closed");
            // This is checked after the close event, so the logged-in state has had time to clear.
            assertFalse(ann.connection.isLoggedIn());
        } finally {
            ann.dispose();
        }
    }

    @Test
    void wrongPasswordIsRefused() throws Exception {
        CountDownLatch failed = new CountDownLatch(1);
        // The connection is built without the helper, because login throws when authentication
        // does not happen in time.
        ChatConnection bob = new ChatConnection(() -> "localhost",
                new Credentials("localhost", "localhost", "bob", "wrong", "test"));
        bob.addListener(new XmppConnectionListener() {
            @Override
            public void reconnectionFailed(Exception exception) {
                failed.countDown();
            }
        });
        try {
            // The refusal is reported to the listener, so the test waits on the latch rather than
            // on reconnect.
            bob.reconnect();
            assertTrue(failed.await(20, TimeUnit.SECONDS), "login failure reported");
            assertFalse(bob.isLoggedIn());
        } finally {
            bob.dispose();
        }
    }
}
