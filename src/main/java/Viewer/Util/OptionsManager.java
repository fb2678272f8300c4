package Viewer.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

/**
 * Developer and support options, read once from a properties file: the file named by the
 * system property {@value #OPTIONS_FILE_PROPERTY}, else {@code MelvaVoOptions.properties} in the
 * user's home directory. Keys: {@code developerMode}, {@code trace}, {@code verbose},
 * {@code dicomSearchExtension}, {@code outgoingTracking} (true/false) and {@code logMatchPaths}
 * (extra log files to gather, separated by {@code ;}).
 */
public final class OptionsManager {

    public static final String OPTIONS_FILE_PROPERTY = "melvavo.options";

    private static final String DEFAULT_FILE_NAME = "MelvaVoOptions.properties";

    private static volatile OptionsManager instance;

    private final Properties options;

    OptionsManager(Properties options) {
        this.options = options;
    }

    public static OptionsManager getInstance() {
        if (instance == null) {
            synchronized (OptionsManager.class) {
                if (instance == null) {
                    instance = new OptionsManager(load(getOptionsFile()));
                }
            }
        }
        return instance;
    }

    static File getOptionsFile() {
        String path = System.getProperty(OPTIONS_FILE_PROPERTY);
        if (path != null && !path.trim().isEmpty()) {
            return new File(path.trim());
        }
        return new File(System.getProperty("user.home"), DEFAULT_FILE_NAME);
    }

    private static Properties load(File file) {
        Properties properties = new Properties();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                System.err.println("Unable to read options file " + file + ": " + e);
            }
        }
        return properties;
    }

    private boolean isSet(String key) {
        return Boolean.parseBoolean(options.getProperty(key, "false").trim());
    }

    /** Whether developer mode is turned on. */
    public boolean isEnabled() {
        return isSet("developerMode");
    }

    public boolean isTraceEnabled() {
        return isSet("trace");
    }

    public boolean isVerbose() {
        return isSet("verbose");
    }

    public boolean isDicomSearchExtensionEnabled() {
        return isSet("dicomSearchExtension");
    }

    public boolean isOutgoingTrackingEnabled() {
        return isSet("outgoingTracking");
    }

    /** The extra log match paths, each a directory followed by a file name pattern. */
    public Set<String> getLogMatchPaths() {
        String value = options.getProperty("logMatchPaths", "");
        Set<String> paths = new LinkedHashSet<>();
        for (String path : value.split(";")) {
            if (!path.trim().isEmpty()) {
                paths.add(path.trim());
            }
        }
        return Collections.unmodifiableSet(paths);
    }
}
