package com.syrobex.viewer.screencapture.reviewer;

/**
 * The user sends the recording held in the given folder (video and notes) to the server.
 */
public class SendRequest {

    public final String directory;

    public SendRequest(String directory) {
        this.directory = directory;
    }

    @Override
    public String toString() {
        return "Send[" + directory + "]";
    }
}
