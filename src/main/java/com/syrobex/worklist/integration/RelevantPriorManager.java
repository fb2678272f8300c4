package com.syrobex.worklist.integration;

import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklist.OpaqueStudyId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Keeps, for one order, the studies the viewer found on the PACS and which of them are relevant
 * priors, and tells its listeners when the relevance changes.
 */
public class RelevantPriorManager {
    /** How long a search waits for the relevancy of the candidate patients. */
    private static final long CANDIDATE_WAIT_SECONDS = 30;

    private final OrderId orderId;
    private final CandidatePatientIdManager candidatePatientIdManager = new CandidatePatientIdManager();
    private final List<RelevantPriorManagerListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<OpaqueStudyId, Boolean> relevance = new LinkedHashMap<>();
    private final List<StudyOrder> existsOnPacs = new ArrayList<>();

    public RelevantPriorManager(OrderId orderId) {
        this.orderId = orderId;
    }

    public OrderId getOrderId() {
        return orderId;
    }

    public CandidatePatientIdManager getCandidatePatientIdManager() {
        return candidatePatientIdManager;
    }

    /** Replaces the studies known to exist on the PACS for this order. */
    public synchronized void setExistsOnPacs(List<StudyOrder> studies) {
        existsOnPacs.clear();
        existsOnPacs.addAll(studies);
    }

    public synchronized List<StudyOrder> getExistsOnPacs() {
        return new ArrayList<>(existsOnPacs);
    }

    /** Merges the given relevance of studies in and tells the listeners the new whole. */
    public void setRelevant(Map<OpaqueStudyId, Boolean> relevances) {
        ImmutableMap<OpaqueStudyId, Boolean> snapshot;
        synchronized (this) {
            relevance.putAll(relevances);
            snapshot = ImmutableMap.copyOf(relevance);
        }
        for (RelevantPriorManagerListener listener : listeners) {
            listener.relevantPriorsChanged(snapshot);
        }
    }

    public synchronized boolean isRelevant(OpaqueStudyId studyId) {
        return Boolean.TRUE.equals(relevance.get(studyId));
    }

    /** Whether the given patient has an order relevant to this one. */
    public boolean hasRelevantOrder(String patientId) {
        if (candidatePatientIdManager.isRelevant(patientId)) {
            return true;
        }
        synchronized (this) {
            for (StudyOrder study : existsOnPacs) {
                OrderId id = study.getOrderId();
                if (id != null && patientId.equals(String.valueOf(id.getPatientId()))
                        && id.getStudyInstanceUid() != null
                        && isRelevant(OpaqueStudyId.of(String.valueOf(id.getStudyInstanceUid())))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Blocks until the relevancy of every candidate patient is known, or a time limit passes. */
    public void waitForCandidatePatientRelevancyDetermined() {
        try {
            candidatePatientIdManager.waitForRelevancyDetermined(CANDIDATE_WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void addListener(RelevantPriorManagerListener listener) {
        listeners.add(listener);
    }

    public void removeListener(RelevantPriorManagerListener listener) {
        listeners.remove(listener);
    }
}
