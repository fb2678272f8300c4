package com.syrobex.viewer.im.xmpp;

/**
 * A {@link RosterChangeListener} that keeps a roster model in step with the connection.
 */
public interface RosterConnectionListener extends RosterChangeListener {
}
