package Viewer.Launch3rdParty;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeManager;

import java.io.File;

/**
 * The per-session configuration of a third-party program started on this machine: the path of
 * the program (with its arguments), set by the user in the feature's preferences
 * ({@value #APPLICATION_PATH_KEY}) or else by the site in the control file
 * ({@code <id>-ApplicationPath}).
 */
public class ThirdPartyConfig extends Launch3rdPartySessionState {

    /** The key of the program path, in the user preferences and (prefixed) in the control file. */
    public static final String APPLICATION_PATH_KEY = "ApplicationPath";

    private String executablePath;

    public ThirdPartyConfig(String featureId, ViewerSession session, String displayName) {
        super(session, featureId, displayName);
    }

    public ThirdPartyConfig(ViewerSession session, String featureId, String displayName) {
        super(session, featureId, displayName);
    }

    @Override
    protected void loadFromPreferences(PreferenceNodeManager node) {
        super.loadFromPreferences(node);
        executablePath = node.get(APPLICATION_PATH_KEY, null);
    }

    @Override
    protected void saveToPreferences(PreferenceNodeManager node) {
        super.saveToPreferences(node);
        putPreference(node, APPLICATION_PATH_KEY, executablePath);
    }

    /**
     * Returns the command line of the program: the user's path if set, else the site's; null if
     * neither is set.
     */
    public String getExecutablePath() {
        refreshPreferences();
        if (executablePath != null && !executablePath.trim().isEmpty()) {
            return executablePath;
        }
        return getThirdPartySetting(APPLICATION_PATH_KEY);
    }

    /** Sets the user's path of the program and saves it. */
    public void setExecutablePath(String path) {
        executablePath = path;
        saveUserPreferences();
    }

    /** Returns the path of the script or program that starts the launch. */
    public String getBatchPath() {
        return getExecutablePath();
    }

    /** Returns the command line of the program. */
    public String getAppPath() {
        return getExecutablePath();
    }

    /** Returns the command line of the program. */
    public String getApplicationPath() {
        return getExecutablePath();
    }

    /** Sets the user's path of the program and saves it. */
    public void setApplicationPath(String path) {
        setExecutablePath(path);
    }

    /** Returns the command line of the program, with its arguments. */
    public String getArguments() {
        return getExecutablePath();
    }

    /** Returns whether the program is configured. */
    public boolean isConfigured() {
        String commandLine = getExecutablePath();
        return commandLine != null && !commandLine.trim().isEmpty();
    }

    /** Returns the command line of the program. */
    public String getCommandLine() {
        return getExecutablePath();
    }

    /** Returns the program file: the first word of the command line, quotes removed. */
    public File getExecutableFile() {
        String commandLine = getExecutablePath();
        if (commandLine == null || commandLine.trim().isEmpty()) {
            return null;
        }
        String text = commandLine.trim();
        String first;
        if (text.startsWith("\"")) {
            int end = text.indexOf('"', 1);
            first = end < 0 ? text.substring(1) : text.substring(1, end);
        } else {
            int end = text.indexOf(' ');
            first = end < 0 ? text : text.substring(0, end);
        }
        return new File(first);
    }

    /** Returns whether the program is installed here: its file exists. */
    public boolean isInstalled() {
        File file = getExecutableFile();
        return file != null && file.isFile();
    }

    /** Returns whether the configured program can be run. */
    public boolean isValid() {
        return isInstalled();
    }

    @Override
    public boolean isAvailable() {
        return isValid();
    }

    /** Returns the session, which answers whether its user holds a privilege. */
    public ViewerSession getUserRole() {
        return getSession();
    }
}
