/*
 * Tells the partner the server port and capabilities, then creates the ViewerEventHandler that
 * sends it viewer events. connect, getHandler and shutdown are synchronized over the one handler
 * field, which is null before connect and after shutdown.
 */
package com.syrobex.viewer.integration.bidirectional;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.lib.logging.PrefixLogger;
import com.syrobex.tools.lib.concurrent.eventbus.EventBus;
import com.syrobex.viewer.integration.bidirectional.datamodel.NegotiatedProtocolVersion;

import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Links the integration bus to the partner program: tells the partner where the viewer's server
 * listens and starts the handler that sends it the viewer's events.
 */
public class SessionHandler {
    private final EventBus bus;
    private final PrefixLogger logger = PrefixLogger.createWithName("SessionHandler");
    private ViewerEventHandler handler;

    public SessionHandler(EventBus bus) {
        this.bus = bus;
    }

    public synchronized void connect(IntegrationMessageSender sender, int serverPort, Map<String, Object> capabilities) {
        try {
            sender.serverStarted(serverPort, capabilities);
        } catch (MessageSendException e) {
            logger.printException("Could not tell the partner the integration port " + serverPort, e);
        }
        // Uses the highest supported protocol version; its error callback shows the message under
        // the given title.
        handler = new ViewerEventHandler(sender, bus, NegotiatedProtocolVersion.MAX_VERSION,
                (title, message) -> MultiMonitorOptionDialog.showMessageDialog(null, message, title,
                        JOptionPane.ERROR_MESSAGE));
    }

    public synchronized ViewerEventHandler getHandler() {
        return handler;
    }

    public synchronized void shutdown() {
        // Stops the handler before shutting down its target, and clearing the field makes repeated
        // calls no-ops.
        if (handler != null) {
            handler.stop();
            handler.shutdownTarget();
            handler = null;
        }
    }
}
