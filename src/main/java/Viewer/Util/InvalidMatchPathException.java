package Viewer.Util;

/**
 * Thrown when a log match path (a directory followed by a file name pattern) cannot be used.
 */
public class InvalidMatchPathException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidMatchPathException(String message) {
        super(message);
    }
}
