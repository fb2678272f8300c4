package FileUtilities;

/**
 * Properties files that programs read their settings from.
 */
public final class PropertiesFile {

    private PropertiesFile() {
    }

    /**
     * A properties file lacks keys its reader requires.
     */
    public static class MissingPropertiesException extends Exception {

        private static final long serialVersionUID = 1L;

        public MissingPropertiesException(String message) {
            super(message);
        }
    }
}
