package MelvaVo;

import Viewer.Session.ViewerSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The error messages collected while sessions run, waiting to be shown to the user in the error
 * messages dialog. One log serves all sessions.
 */
public final class SessionMessageLog {
    private static final SessionMessageLog INSTANCE = new SessionMessageLog();

    private final List<Entry> entries = new ArrayList<>();

    private SessionMessageLog() {
    }

    public static SessionMessageLog getInstance() {
        return INSTANCE;
    }

    public synchronized void addMessage(ViewerSession session, String message) {
        entries.add(new Entry(session, message));
    }

    public synchronized boolean hasMessages() {
        return !entries.isEmpty();
    }

    /** Returns the messages waiting and removes them from the log, oldest first. */
    public synchronized List<String> takeMessages() {
        List<String> messages = new ArrayList<>();
        for (Entry entry : entries) {
            messages.add(entry.message);
        }
        entries.clear();
        return messages;
    }

    private static final class Entry {
        final ViewerSession session;
        final String message;

        Entry(ViewerSession session, String message) {
            this.session = session;
            this.message = message;
        }
    }
}
