package com.syrobex.worklist.integration;

import com.syrobex.datamodels.worklist.OpaqueStudyId;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the other patient ids under which an order's patient may have studies, and whether the
 * worklist has settled if each of them has a relevant order.
 */
public class CandidatePatientIdManager {

    /** Told when a candidate patient turns out to have a relevant order. */
    public interface CandidatePatientRelevancyListener {
        void relevantCandidatePatientChanged(OpaqueStudyId candidateStudyId, UniversalWorkflowItemId candidateId);
    }

    private final List<CandidatePatientRelevancyListener> listeners = new CopyOnWriteArrayList<>();
    /** Candidate patient id to its relevancy; null while not determined yet. */
    private final Map<String, Boolean> candidates = new LinkedHashMap<>();

    public synchronized Set<String> getCandidatePatientIds() {
        return new LinkedHashSet<>(candidates.keySet());
    }

    /** Adds a candidate patient id whose relevancy is still to be determined. */
    public synchronized void addCandidatePatientId(String patientId) {
        candidates.putIfAbsent(patientId, null);
    }

    /**
     * Records the relevancy of a candidate patient; a relevant one is passed to the listeners with
     * the study and workflow item that made it relevant.
     */
    public void setRelevancy(String patientId, boolean relevant, OpaqueStudyId studyId, UniversalWorkflowItemId itemId) {
        synchronized (this) {
            candidates.put(patientId, relevant);
            notifyAll();
        }
        if (relevant) {
            for (CandidatePatientRelevancyListener listener : listeners) {
                listener.relevantCandidatePatientChanged(studyId, itemId);
            }
        }
    }

    /** Whether the candidate is known to have a relevant order. */
    public synchronized boolean isRelevant(String patientId) {
        return Boolean.TRUE.equals(candidates.get(patientId));
    }

    /** Waits, at most the given time, until every candidate's relevancy is known. */
    public synchronized boolean waitForRelevancyDetermined(long timeout, TimeUnit unit) throws InterruptedException {
        long end = System.nanoTime() + unit.toNanos(timeout);
        while (candidates.containsValue(null)) {
            long left = TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime());
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    public void addListener(CandidatePatientRelevancyListener listener) {
        listeners.add(listener);
    }

    public void removeListener(CandidatePatientRelevancyListener listener) {
        listeners.remove(listener);
    }
}
