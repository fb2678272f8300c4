package com.syrobex.worklist.integration;

import Viewer.StudyInfo.ImageAvailabilityStatus;

/**
 * Knows where the images of the studies of an order are: on line, off line or being retrieved.
 */
public interface ImageAvailabilityStatusManager {
    /** The status of the study; null when nothing is known of it. */
    ImageAvailabilityStatus getAvailabilityStatus(String studyUid);

    void setAvailabilityStatus(String studyUid, ImageAvailabilityStatus status);
}
