package Viewer.Preferences;

import FileUtilities.PropertiesFile;

import MelvaVo.LauncherPreferences;
import MelvaVo.ProductInfo;

import Viewer.Gui.Mainframe.ApplicationRequestData;
import Viewer.Util.ViewerLog;

import com.syrobex.viewer.launcher.LauncherEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.prefs.Preferences;

/**
 * The machine's data-directory configuration, read from the {@code datadir.config} properties
 * file that the installation provides: where the viewer keeps its data and temporary files, the
 * disk cache limits, and the configured launchers. Also gives the launcher preferences kept on
 * this machine and the version information used by the upgrade check.
 * <p>
 * The file is the one named by the system property {@value #CONFIG_FILE_PROPERTY}, else
 * {@code datadir.config} in the installation directory (when set) or in the working directory.
 * Keys: {@code DataDirectory} and {@code TempDirectory} (required), {@code ViewerDataDirectory},
 * {@code CacheMaxSizeMB}, {@code CacheMinFreeDiskMB}, {@code LongTermCaching}, and
 * {@code Launcher.N.Name} / {@code Launcher.N.Url} for N = 1, 2, ...
 */
public final class DataDirConfig {

    public static final String CONFIG_FILE_PROPERTY = "melvavo.datadir.config";

    public static final String CONFIG_FILE_NAME = "datadir.config";

    private static final String[] REQUIRED_KEYS = {"DataDirectory", "TempDirectory"};

    private static final String LAUNCHER_PREFERENCES_NODE = "com/syrobex/melvavo/launcher";

    private static final DataDirConfig INSTANCE = new DataDirConfig();

    private volatile Properties properties = new Properties();
    private volatile String installDirectory;
    private LauncherPreferences preferences;
    private final VersionInfo versionInfo = new VersionInfo();

    private DataDirConfig() {
    }

    public static DataDirConfig getInstance() {
        return INSTANCE;
    }

    /** The configuration file read by {@link #load()}. */
    public File getConfigFile() {
        String path = System.getProperty(CONFIG_FILE_PROPERTY);
        if (path != null && !path.trim().isEmpty()) {
            return new File(path.trim());
        }
        if (installDirectory != null) {
            return new File(installDirectory, CONFIG_FILE_NAME);
        }
        return new File(System.getProperty("user.dir"), CONFIG_FILE_NAME);
    }

    /**
     * Reads the configuration file. The values read so far are kept when the file can't be read.
     *
     * @throws IOException when the file is missing or unreadable
     * @throws PropertiesFile.MissingPropertiesException when a required key is missing
     */
    public void load() throws IOException, PropertiesFile.MissingPropertiesException {
        File file = getConfigFile();
        Properties loaded = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            loaded.load(in);
        }
        List<String> missing = new ArrayList<>();
        for (String key : REQUIRED_KEYS) {
            if (loaded.getProperty(key, "").trim().isEmpty()) {
                missing.add(key);
            }
        }
        properties = loaded;
        if (!missing.isEmpty()) {
            throw new PropertiesFile.MissingPropertiesException("Missing properties " + missing + " in " + file);
        }
    }

    private String get(String key, String defaultValue) {
        String value = properties.getProperty(key);
        return value == null || value.trim().isEmpty() ? defaultValue : value.trim();
    }

    private long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(get(key, Long.toString(defaultValue)));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** The directory the viewer keeps its data in; the temp directory's parent when not set. */
    public File getDataDirectory() {
        String dir = get("DataDirectory", null);
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "MelvaVo");
    }

    public File getTempDirectory() {
        String dir = get("TempDirectory", null);
        return dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"));
    }

    /** The viewer's own data (cache) directory: {@code ViewerDataDirectory}, else DataDirectory/Viewer. */
    public File getViewerDataDirectory() {
        String dir = get("ViewerDataDirectory", null);
        return dir != null ? new File(dir) : new File(getDataDirectory(), "Viewer");
    }

    public CacheSettings getViewerCacheSettings() {
        return new CacheSettings(getLong("CacheMaxSizeMB", 2048L), getLong("CacheMinFreeDiskMB", 500L),
                Boolean.parseBoolean(get("LongTermCaching", "false")));
    }

    public void setInstallDirectory(String installDirectory) {
        this.installDirectory = installDirectory;
    }

    /** The preferences kept on this machine for the launcher (language, bookmarks, MFA dates). */
    public synchronized LauncherPreferences getPreferences() {
        if (preferences == null) {
            preferences = new LauncherPreferences(Preferences.userRoot().node(LAUNCHER_PREFERENCES_NODE));
        }
        return preferences;
    }

    public LauncherConfiguration getLauncherConfiguration() {
        List<LauncherEntry> launchers = new ArrayList<>();
        for (int i = 1; ; i++) {
            String name = get("Launcher." + i + ".Name", null);
            String url = get("Launcher." + i + ".Url", null);
            if (name == null || url == null) {
                break;
            }
            try {
                launchers.add(new LauncherEntry(name, new URL(url)));
            } catch (MalformedURLException e) {
                System.err.println("Ignoring launcher " + name + " with invalid URL " + url);
            }
        }
        return new LauncherConfiguration(launchers);
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    /** Disk cache limits of the viewer. */
    public static final class CacheSettings {
        private final long maxCacheSizeMb;
        private final long minFreeDiskMb;
        private final boolean longTermCachingEnabled;

        public CacheSettings(long maxCacheSizeMb, long minFreeDiskMb, boolean longTermCachingEnabled) {
            this.maxCacheSizeMb = maxCacheSizeMb;
            this.minFreeDiskMb = minFreeDiskMb;
            this.longTermCachingEnabled = longTermCachingEnabled;
        }

        public long getMaxCacheSizeMb() {
            return maxCacheSizeMb;
        }

        public long getMinFreeDiskMb() {
            return minFreeDiskMb;
        }

        public boolean isLongTermCachingEnabled() {
            return longTermCachingEnabled;
        }
    }

    /** The launchers configured on this machine. */
    public static final class LauncherConfiguration {
        private final List<LauncherEntry> launchers;

        LauncherConfiguration(List<LauncherEntry> launchers) {
            this.launchers = Collections.unmodifiableList(launchers);
        }

        public List<LauncherEntry> getLaunchers() {
            return launchers;
        }
    }

    /** The installed version and the server it was started against, for the upgrade check. */
    public static final class VersionInfo {
        private volatile String installedVersion;
        private volatile String serverName;

        /** Records and logs the installed version and the server named by the start request. */
        public void initialize(ApplicationRequestData config) {
            installedVersion = ProductInfo.getFullVersion();
            serverName = config.getServerName();
            ViewerLog.info("Installed version " + installedVersion + ", started against server " + serverName);
        }

        @Override
        public String toString() {
            return installedVersion + "@" + serverName;
        }
    }
}
