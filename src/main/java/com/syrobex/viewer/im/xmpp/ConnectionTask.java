package com.syrobex.viewer.im.xmpp;

import org.jivesoftware.smack.XMPPException;

/**
 * A piece of work run on the connection thread of a {@link ChatConnection}.
 */
@FunctionalInterface
interface ConnectionTask {
    void run() throws XMPPException;
}
