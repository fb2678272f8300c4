package com.syrobex.viewer.integration;

import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * The link of a session to a RIS: sends the open message of an order over a channel it opens for
 * the message and, when it has a reply parser, checks the RIS's reply.
 */
public abstract class IntegrationConnection {
    public final String name;
    public final PreferenceFeatureState preferences;
    public final RisMessageFactory messageFactory;
    public final RisReplyParser replyParser;

    protected IntegrationConnection(String name, PreferenceFeatureState preferences,
            RisMessageFactory messageFactory, RisReplyParser replyParser) {
        this.name = name;
        this.preferences = preferences;
        this.messageFactory = messageFactory;
        this.replyParser = replyParser;
    }

    public String getName() {
        return name;
    }

    /** Opens a channel to the RIS, ready to send (and to read replies when they are parsed). */
    protected abstract ConnectionChannel openChannel() throws UnknownHostException, IOException;

    /**
     * Tells the RIS to open the order.
     *
     * @return whether the message went out and, when replies are parsed, was acknowledged
     */
    public boolean sendOrder(String patientId, String accession) {
        ConnectionChannel channel = null;
        try {
            String message = messageFactory.createMessage(patientId, accession);
            channel = openChannel();
            channel.send(message);
            DebugManager.getDefault().printTrace(name + ": sent " + message.trim());
            if (replyParser == null) {
                return true;
            }
            String reply = channel.receive();
            if (replyParser.isAcknowledged(reply, patientId, accession)) {
                return true;
            }
            handleError(name + ": unexpected reply " + reply, new IOException("Not acknowledged: " + reply));
            return false;
        } catch (IOException | RuntimeException e) {
            handleError(name + ": could not send the order " + accession, e);
            return false;
        } finally {
            if (channel != null) {
                channel.close();
            }
        }
    }

    protected void handleError(String logMsg, Throwable ex) {
        DebugManager.getDefault().printException(logMsg, ex);
    }
}
