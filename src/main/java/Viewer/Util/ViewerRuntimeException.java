/*
 * Unchecked, so viewer code can throw it without declaring it; each constructor passes its message
 * and cause straight to RuntimeException.
 */
package Viewer.Util;

/**
 * An unchecked exception raised by viewer code.
 */
public class ViewerRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ViewerRuntimeException(String message) {
        super(message);
    }

    public ViewerRuntimeException(Throwable cause) {
        super(cause);
    }

    public ViewerRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
