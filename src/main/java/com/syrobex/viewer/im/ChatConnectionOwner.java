package com.syrobex.viewer.im;

/**
 * The owner of a chat connection, asked for the name of the server it belongs to.
 */
public interface ChatConnectionOwner {

    /** The name of the image-archive server the chat account belongs to, for the logs. */
    String getServerName();
}
