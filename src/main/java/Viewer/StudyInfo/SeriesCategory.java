package Viewer.StudyInfo;

/**
 * The kind of series a work item groups its series by.
 */
public enum SeriesCategory {
    DEFAULT
}
