package Viewer.Feature;

/**
 * A failure of a viewer (launch) feature while it creates its session state.
 */
public class ViewerFeatureException extends FeatureException {

    private static final long serialVersionUID = 1L;

    public ViewerFeatureException(String message) {
        super(message);
    }

    public ViewerFeatureException(String message, Throwable cause) {
        super(message, cause);
    }
}
