package com.syrobex.viewer.integration;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * An open link to a RIS (socket, file) that messages are written to and replies read from.
 */
public interface ConnectionChannel {
    void open() throws UnknownHostException, IOException;

    /** Prepares reading replies; called after open. */
    void openReader() throws IOException;

    void close();

    void send(String message) throws IOException;

    /** The next reply, or null when none came. */
    String receive() throws IOException;
}
