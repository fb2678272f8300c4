package com.syrobex.viewer.im.xmpp;

/**
 * Hears what happens to a {@link ChatConnection}, always on the event dispatch thread. A listener
 * overrides the events it cares about.
 */
public interface XmppConnectionListener {

    /** A chat was created, by this client or by a contact writing to us. */
    default void onEvent(ChatEvent event) {
    }

    /** The socket to the server is open. */
    default void onConnected(ChatConnection connection) {
    }

    /** The login succeeded, as the given full address, on a server with the given features. */
    default void onAuthenticated(String user, ChatConnectionFeatures features) {
    }

    default void reconnectionSuccessful() {
    }

    default void reconnectionFailed(Exception exception) {
    }

    default void reconnectingIn(int seconds) {
    }

    default void connectionClosed() {
    }

    default void connectionClosedOnError(Exception exception) {
    }
}
