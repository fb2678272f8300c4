package Viewer.StudyInfo;

/**
 * Where a study's images are: on line, archived off line, being brought back, or failed to come
 * back.
 */
public enum ImageAvailabilityStatus {
    ONLINE,
    OFFLINE,
    RETRIEVING,
    ERROR_RETRIEVING
}
