package Viewer.StudyInfo;

/**
 * Which series a series selection returns.
 */
public enum SeriesTypes {
    ALL
}
