package com.syrobex.lib.desktoputilities.util;

/**
 * Builds the bytes of one message to be dropped or sent.
 */
public interface MessageFactory {

    byte[] createMessage() throws Exception;
}
