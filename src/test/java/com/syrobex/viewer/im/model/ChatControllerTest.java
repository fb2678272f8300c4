/*
 * Exercises one chat between ann and bob through their chat services, against the server that the
 * ProsodyAccounts extension starts. listen hooks each service so that every channel it opens turns
 * received messages and chat states into text lines in a queue. heard drains such a queue until
 * the expected line appears. The test first waits until each user sees the other online, then
 * checks in order a message, a chat state, a reply, a hand-built packet without a thread, and a
 * later send on bob's first channel.
 */
package com.syrobex.viewer.im.model;

import static com.syrobex.viewer.im.ProsodyAccounts.entry;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.syrobex.viewer.im.ProsodyAccounts;
import com.syrobex.viewer.im.ProsodyAccounts.Account;
import com.syrobex.viewer.im.roster.RosterUtilities;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.ChatState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * sendMessage opens a chat channel with the contact's online address and the message reaches
 * the contact's chat service, which opens its own channel; chat states (XEP-0085) and replies
 * travel over the same channels; after a message without a thread id, replies on the first thread
 * still reach the contact's channel.
 */
@ExtendWith(ProsodyAccounts.class)
class ChatControllerTest {

    /**
     * Registration runs on the event dispatch thread through invokeAndWait, so it is in place
     * before the test sends anything. Messages become "address: body" and states become "address
     * state".
     */
    private static void listen(Account account, BlockingQueue<String> heard, AtomicReference<ChatChannel> opened)
            throws Exception {
        SwingUtilities.invokeAndWait(() -> account.chatService.addListener(new ChatListener() {
            @Override
            public void onChannelOpened(String bareAddress, ChatChannel channel) {
                // Each newly opened channel replaces the previous one in the reference.
                opened.set(channel);
                channel.addListener(new ChatChannel.Listener() {
                    @Override
                    public void messageReceived(ChatJid from, Message message) {
                        heard.add(from.getBareAddress() + ": " + message.getBody());
                    }

                    @Override
                    public void chatStateChanged(ChatJid from, ChatState state) {
                        heard.add(from.getBareAddress() + " " + state);
                    }
                });
            }
        }));
    }

    @Test
    void messageReachesTheOtherUserAndTheReplyComesBack() throws Exception {
        Account ann = ProsodyAccounts.login("ann", "secret", false);
        Account bob = ProsodyAccounts.login("bob", "secret2", false);
        try {
            BlockingQueue<String> annHeard = new LinkedBlockingQueue<>();
            BlockingQueue<String> bobHeard = new LinkedBlockingQueue<>();
            AtomicReference<ChatChannel> bobChannel = new AtomicReference<>();
            // Ann's channel is not used, so a throwaway reference takes it.
            listen(ann, annHeard, new AtomicReference<>());
            listen(bob, bobHeard, bobChannel);
            // Both users send presence so that each roster shows the other online. sendMessage
            // addresses the contact's online address, so the await below has to succeed before any
            // message is sent.
            ann.connection.setPresenceMessage(null);
            bob.connection.setPresenceMessage(null);
            assertTrue(ProsodyAccounts.await(() -> RosterUtilities.isOnline(entry(ann, "bob@localhost").getComputedRosterPresence())
                    && RosterUtilities.isOnline(entry(bob, "ann@localhost").getComputedRosterPresence()), 15));

            SwingUtilities.invokeAndWait(() -> ann.chatService.sendMessage(
                    ann.rosterModel.getEntry("bob@localhost"), new OutgoingMessage("CT in room 3 is ready")));
            assertTrue(heard(bobHeard, "ann@localhost: CT in room 3 is ready"));

            // bobChannel was set when bob's service opened a channel for ann's first message, so
            // this step depends on the one before it.
            SwingUtilities.invokeAndWait(() -> bobChannel.get().setChatState(ChatState.composing));
            assertTrue(heard(annHeard, "bob@localhost composing"));

            SwingUtilities.invokeAndWait(() -> bob.chatService.sendMessage(
                    bob.rosterModel.getEntry("ann@localhost"), new OutgoingMessage("On my way")));
            assertTrue(heard(annHeard, "bob@localhost: On my way"));

            // A message without a thread id opens a second chat; replies on the first thread still show.
            Message unthreaded = new Message(ann.user, Message.Type.chat);
            // The packet is built by hand and sent on bob's raw connection, bypassing his chat
            // service, so no thread id is set on it.
            unthreaded.setBody("No thread");
            bob.connection.sendPacket(unthreaded);
            assertTrue(heard(annHeard, "bob@localhost: No thread"));
            // This send goes out after the hand-built packet, through the channel that bob's
            // service opened for ann's first message.
            SwingUtilities.invokeAndWait(() -> bobChannel.get().send(new OutgoingMessage("Still on the first thread")));
            assertTrue(heard(annHeard, "bob@localhost: Still on the first thread"));
        } finally {
            ann.dispose();
            bob.dispose();
        }
    }

    /** Waits up to 15 s for the expected line, passing over other events. */
    private static boolean heard(BlockingQueue<String> heard, String expected) throws InterruptedException {
        // Lines that differ are taken and dropped, so a line that arrives before heard is called
        // for it would be lost. Each poll restarts the 15 s limit, so the total wait can exceed 15
        // s while other events keep arriving.
        String line;
        do {
            line = heard.poll(15, TimeUnit.SECONDS);
        } while (line != null && !line.equals(expected));
        // null means a poll timed out before the line appeared.
        return line != null;
    }
}
