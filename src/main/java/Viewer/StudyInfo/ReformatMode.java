package Viewer.StudyInfo;

/**
 * How a series takes part in reformatting: not a reformat, a live reslice of a volume, or a
 * reformat that is switched off.
 */
public enum ReformatMode {
    NONE,
    RESLICE_MODE,
    INACTIVE
}
