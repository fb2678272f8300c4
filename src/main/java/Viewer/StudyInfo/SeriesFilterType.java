package Viewer.StudyInfo;

/**
 * Which series a series filter keeps out: TRANSIENT drops series made on the fly by the viewer
 * (reslices, key-image series), keeping the stored ones.
 */
public enum SeriesFilterType {
    TRANSIENT
}
