/*
 * Keeps one availability status per study UID in a concurrent map, where a null status clears the
 * entry and a null UID reads as unknown.
 */
package com.syrobex.worklist.integration;

import Viewer.StudyInfo.ImageAvailabilityStatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the availability status told for each study of an order.
 */
public class DefaultImageAvailabilityStatusManager implements ImageAvailabilityStatusManager {
    private final Map<String, ImageAvailabilityStatus> statuses = new ConcurrentHashMap<>();

    @Override
    public ImageAvailabilityStatus getAvailabilityStatus(String studyUid) {
        // A ConcurrentHashMap rejects null keys, so a null UID returns null without a lookup.
        return studyUid == null ? null : statuses.get(studyUid);
    }

    @Override
    public void setAvailabilityStatus(String studyUid, ImageAvailabilityStatus status) {
        // The map cannot hold null values, so a null status removes the study, which then reads as
        // unknown.
        if (status == null) {
            statuses.remove(studyUid);
        } else {
            statuses.put(studyUid, status);
        }
    }
}
