package MelvaVo;

import java.net.URL;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Consumer;

/**
 * The launch requests (URLs) that reach a session while it cannot take them, kept in arrival order
 * and handed on once it can. A closed queue takes no more requests.
 */
public class UrlQueue {
    private final Deque<URL> urls = new ArrayDeque<>();
    private boolean closed;

    /** Adds the request; false when the queue is closed. */
    public synchronized boolean add(URL url) {
        if (closed) {
            return false;
        }
        urls.addLast(url);
        return true;
    }

    /** Hands every waiting request to the handler, oldest first, and empties the queue. */
    public void drainTo(Consumer<URL> handler) {
        while (true) {
            URL next;
            synchronized (this) {
                next = urls.pollFirst();
            }
            if (next == null) {
                return;
            }
            handler.accept(next);
        }
    }

    public synchronized void close() {
        closed = true;
    }

    public synchronized boolean isClosed() {
        return closed;
    }
}
