package MelvaVo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps track of the series a session retrieves from the sites of its search session: which are
 * pending, whether they may grow while retrieved, and who hears of retrieval errors.
 */
public class Retriever {
    private final SearchSession searchSession;
    private final GrowableSeriesPolicy growableSeriesPolicy;
    private final List<RetrievalErrorListener> errorListeners = new ArrayList<>();
    private final Set<String> pendingSeriesUids = new LinkedHashSet<>();

    public Retriever(SearchSession searchSession, GrowableSeriesPolicy growableSeriesPolicy,
            RetrievalErrorListener errorListener) {
        this.searchSession = searchSession;
        this.growableSeriesPolicy = growableSeriesPolicy;
        if (errorListener != null) {
            errorListeners.add(errorListener);
        }
    }

    public SearchSession getSearchSession() {
        return searchSession;
    }

    public boolean isGrowableSeriesSupported() {
        return growableSeriesPolicy.isSupported();
    }

    /** Notes that the series is being retrieved. */
    public synchronized void addPending(String seriesUid) {
        pendingSeriesUids.add(seriesUid);
    }

    /** Notes that the series arrived; false when it was not pending. */
    public synchronized boolean completed(String seriesUid) {
        return pendingSeriesUids.remove(seriesUid);
    }

    public synchronized Set<String> getPendingSeriesUids() {
        return new LinkedHashSet<>(pendingSeriesUids);
    }

    /** Passes a retrieval error to the listeners. */
    public void reportError(String message) {
        List<RetrievalErrorListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(errorListeners);
        }
        for (RetrievalErrorListener listener : listeners) {
            listener.onError(message);
        }
    }

    /** Forgets the pending retrievals, as when the frame's layout is cleared. */
    public synchronized void reset() {
        pendingSeriesUids.clear();
    }

    /** Drops the listeners, as when the session closes. */
    public synchronized void removeListeners() {
        errorListeners.clear();
    }
}
