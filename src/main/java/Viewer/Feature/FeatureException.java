package Viewer.Feature;

/**
 * A failure of a feature while it starts for a session; the feature is removed from the session.
 */
public class FeatureException extends FeatureInitializationException {

    private static final long serialVersionUID = 1L;

    public FeatureException(String message) {
        super(message);
    }

    public FeatureException(String message, Throwable cause) {
        super(message, cause);
    }
}
