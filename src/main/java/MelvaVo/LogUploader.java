package MelvaVo;

import Viewer.Session.ViewerSession;

/** Uploads a session's log files to its server without showing anything, after an error. */
public final class LogUploader {
    private LogUploader() {
    }

    /** Uploads the logs in the name of the session's user; true when the server took them. */
    public static boolean upload(ViewerSession session) {
        LogFileUploader uploader = new LogFileUploader(session.getBaseUrl(), session.getUsername(),
                session.getSessionId(), ViewerSession.clientId, "MelvaVo", true);
        boolean success = uploader.upload(fraction -> { });
        System.err.println(uploader.getMessage());
        return success;
    }
}
