package Viewer.TeachingFile;

/**
 * The kinds of teaching file objects a search pane lists.
 */
public enum TeachingFileObjectType {
    TEACHING_CASE,
    TEACHING_FOLDER
}
