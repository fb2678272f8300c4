package Viewer.Feature;

/**
 * Thrown when a feature cannot set up its session state or finish its data source initialisation.
 * The session drops such a feature from its active list instead of failing.
 */
public class FeatureInitializationException extends Exception {

    private static final long serialVersionUID = 1L;

    public FeatureInitializationException(String message) {
        super(message);
    }

    public FeatureInitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
