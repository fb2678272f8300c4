package Viewer.TeachingFile;

/**
 * What the case viewer shows of a teaching case: all its series, its history or its key images.
 */
public enum CaseViewerMode {
    ALL,
    HISTORY,
    KEY_IMAGES
}
