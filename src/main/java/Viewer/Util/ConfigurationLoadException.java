package Viewer.Util;

/**
 * Thrown when the site configuration (control file) could not be loaded; carries the page that
 * explains the error to the user.
 */
public class ConfigurationLoadException extends Exception {

    private static final long serialVersionUID = 1L;

    private final String errorUrl;

    public ConfigurationLoadException(String message, String errorUrl, Throwable cause) {
        super(message, cause);
        this.errorUrl = errorUrl;
    }

    /** The address of the page that explains the error. */
    public String getErrorUrl() {
        return errorUrl;
    }
}
