/*
 * Runs two scenarios against the XMPP server that the ProsodyAccounts extension starts for this
 * class. The first sets ann's presence through her chat manager on the event dispatch thread, then
 * polls bob's roster until the away state and status text appear. The second needs a display: it
 * reads the broadcast targets from ann's login features, drives the broadcast dialog from a Swing
 * timer, and waits for carol's reader to receive the body. find walks a dialog's component tree to
 * reach its buttons and text area.
 */
package com.syrobex.viewer.im;

import static com.syrobex.viewer.im.ProsodyAccounts.entry;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import MelvaVo.BroadcastIQ;
import MelvaVo.RosterWindow;

import com.syrobex.viewer.im.ProsodyAccounts.Account;
import com.syrobex.viewer.im.model.RosterPresence;
import com.syrobex.viewer.im.roster.RosterUtilities;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures.ConnectionFeature;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The presence and status text chosen in the chat manager go out through sendPresence and
 * show on a contact's roster; sendBroadcast from the roster window offers the groups and
 * specialties the server announced at login, and a broadcast to a group reaches its members.
 */
@ExtendWith(ProsodyAccounts.class)
class PresentationSelectorTest {

    @Test
    void chosenPresenceShowsOnTheContactsRoster() throws Exception {
        // Only ann gets a chat manager, because setUserPresence is called on hers; bob only has to
        // observe the result.
        Account ann = ProsodyAccounts.login("ann", "secret", true);
        Account bob = ProsodyAccounts.login("bob", "secret2", false);
        try {
            // Bob announces himself available; in XMPP a client is sent its contacts' presence
            // only after it has sent its own initial presence.
            bob.connection.setPresenceMessage(null);
            SwingUtilities.invokeAndWait(() -> ann.chatManager.setUserPresence(RosterPresence.AWAY, "In theatre"));
            // Polled rather than checked once because the presence reaches bob's roster
            // asynchronously, through the server; the limit is 15 s.
            assertTrue(ProsodyAccounts.await(() -> {
                RosterPresence seen = entry(bob, "ann@localhost").getComputedRosterPresence();
                return RosterUtilities.isAway(seen) && "In theatre".equals(RosterUtilities.getStatusMessage(seen));
            }, 15), "ann away and in theatre on bob's roster");
        } finally {
            ann.dispose();
            bob.dispose();
        }
    }

    @Test
    void broadcastToAGroupReachesItsMembers() throws Exception {
        // On a headless machine the test is skipped rather than failed, since the dialog cannot be
        // shown there.
        assumeFalse(GraphicsEnvironment.isHeadless(), "sendBroadcast asks in a dialog");
        Account ann = ProsodyAccounts.login("ann", "secret", false);
        Account carol = ProsodyAccounts.login("carol", "secret3", false);
        JPanel owner = new JPanel();
        RosterWindow[] roster = new RosterWindow[1];
        try {
            // The targets arrive with the login features, so this cast relies on the server having
            // announced the broadcast feature for ann.
            BroadcastIQ targets = (BroadcastIQ) ann.features.getFeatureData(ConnectionFeature.SYROBEX_BROADCAST_MESSAGE_FEATURE);
            assertEquals(Set.of("Radiology", "Cardiology"), targets.getGroupIds());
            assertEquals(Set.of("neuro", "mammo", "ct", "cardio"), targets.getSpecialtyIds());

            BlockingQueue<Message> received = new LinkedBlockingQueue<>();
            CountDownLatch available = new CountDownLatch(1);
            // Carol's listeners are registered before her presence goes out, so neither the
            // presence echo nor the broadcast can arrive unseen.
            carol.connection.addReaderListener(packet -> received.add((Message) packet), new PacketTypeFilter(Message.class));
            carol.connection.addReaderListener(packet -> available.countDown(), new PacketTypeFilter(Presence.class));
            carol.connection.setPresenceMessage(null);
            // Waiting for the echo makes sure carol is online before ann broadcasts.
            assertTrue(available.await(10, TimeUnit.SECONDS), "the server echoed carol's presence");

            // A one-element array lets the timer's lambda keep a count, because a local captured
            // by a lambda must be effectively final.
            int[] ticks = {0};
            // The timer fires every 200 ms on the event dispatch thread. Its events still run
            // while sendBroadcast waits in the dialog, so it can fill in and send any dialog that
            // is showing.
            Timer answer = new Timer(200, e -> {
                for (Window window : Window.getWindows()) {
                    if (window instanceof JDialog && window.isShowing()) {
                        // The counter grows once per showing dialog on each tick, so with two
                        // dialogs open the limit is reached in half the time.
                        if (++ticks[0] > 50) {
                            window.dispose(); // gives up after 10 s rather than wait for ever
                            continue;
                        }
                        // The labels must match the dialog's texts exactly. If find returns null,
                        // this tick's handler fails and the next tick tries again, until the limit
                        // closes the dialog.
                        find((JDialog) window, AbstractButton.class, b -> "Group: Cardiology".equals(b.getText())).setSelected(true);
                        // Any text area matches, so the first one found in the tree is the one
                        // that gets the message.
                        find((JDialog) window, JTextArea.class, t -> true).setText("Department meeting at noon");
                        find((JDialog) window, AbstractButton.class, b -> "Send".equals(b.getText())).doClick();
                    }
                }
            });
            // The roster window is built and sendBroadcast is run on the event dispatch thread;
            // invokeAndWait returns only once sendBroadcast has returned.
            SwingUtilities.invokeAndWait(() -> {
                // The broadcast button's panel sits in the roster window, as in the program.
                roster[0] = new RosterWindow(null, owner);
                answer.start();
                InstantMessagingUtilities.sendBroadcast(ann.connection, ann.credentials, owner, ann.features);
                // Stopping the timer here keeps it from acting on dialogs that are opened later.
                answer.stop();
            });
            // If nothing arrives within 15 s, the null becomes a mismatch against the expected
            // body rather than an exception.
            Message message = received.poll(15, TimeUnit.SECONDS);
            assertEquals("Department meeting at noon", message == null ? null : message.getBody());
        } finally {
            // The roster window is disposed on the event dispatch thread, and only if its
            // construction was reached.
            SwingUtilities.invokeAndWait(() -> {
                if (roster[0] != null) {
                    roster[0].dispose();
                }
            });
            ann.dispose();
            carol.dispose();
        }
    }

    /** The first component of the type under root that passes the test, or null. */
    private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        // The search is depth-first: each child is tested before its own children, and the first
        // hit in that order is returned.
        for (Component child : root.getComponents()) {
            if (type.isInstance(child) && test.test(type.cast(child))) {
                return type.cast(child);
            }
            // Only containers are searched further; a null result falls through to the next
            // sibling.
            T found = child instanceof Container ? find((Container) child, type, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
