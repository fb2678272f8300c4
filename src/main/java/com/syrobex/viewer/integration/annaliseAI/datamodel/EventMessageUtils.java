/*
 * Builds each kind of event message through the one EventMessage constructor, filling only the
 * fields that kind carries and passing null for the rest, which the message mapper leaves out of
 * the JSON.
 */
package com.syrobex.viewer.integration.annaliseAI.datamodel;

import Viewer.StudyInfo.Study;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Makes the viewer event messages for the Annalise AI application.
 */
public final class EventMessageUtils {

    private EventMessageUtils() {
    }

    /** An exam was opened, with its studies. */
    public static EventMessage createExamOpenMessage(OrderInfo order, List<Study> studies, String username) {
        // Only each study's instance UID is kept, in list order; a null studies list throws here.
        List<String> studyUids = studies.stream().map(Study::getStudyInstanceUid).collect(Collectors.toList());
        return new EventMessage(EventType.EXAM_OPEN, username, order, studyUids, null);
    }

    public static EventMessage createExamCloseMessage(OrderInfo order, String username) {
        return new EventMessage(EventType.EXAM_CLOSE, username, order, null, null);
    }

    /** The series the viewports of the exam's window show. */
    public static EventMessage createExamSyncMessage(OrderInfo order, List<ViewportSeriesInfo> series, String username) {
        return new EventMessage(EventType.EXAM_SYNC, username, order, null, series);
    }

    /**
     * With order, studies and series all null, the JSON holds only eventType, username and
     * timestamp.
     */
    public static EventMessage createHeartbeatMessage(String username) {
        return new EventMessage(EventType.HEARTBEAT, username, null, null, null);
    }

    public static EventMessage createApplicationCloseMessage(String username) {
        return new EventMessage(EventType.APPLICATION_CLOSE, username, null, null, null);
    }
}
