package Viewer.Gui.Mainframe;

import com.syrobex.lib.logging.Debug;

import java.util.Optional;

/**
 * The request of the viewer's own start, with the options that only concern this process:
 * version and help output, debug logging, developer mode and the display language.
 */
public class DefaultInitialisationParameters extends ApplicationRequestData {

    /**
     * How open sessions are closed before a request is served.
     */
    public enum CloseOption {
        /** The user is asked before each session closes. */
        Prompt
    }

    private boolean printVersion;
    private boolean printHelp;
    private boolean debugMode;
    private boolean developerMode;
    private String languageOverride;

    public DefaultInitialisationParameters(String[] arguments) {
        super(arguments);
    }

    public boolean isPrintVersion() {
        return printVersion;
    }

    public void setPrintVersion(boolean printVersion) {
        this.printVersion = printVersion;
    }

    public boolean isPrintHelp() {
        return printHelp;
    }

    public void setPrintHelp(boolean printHelp) {
        this.printHelp = printHelp;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public boolean isDeveloperMode() {
        return developerMode;
    }

    public void setDeveloperMode(boolean developerMode) {
        this.developerMode = developerMode;
    }

    /** The display language given on the command line, which wins over the saved one. */
    public Optional<String> getLanguageOverride() {
        return Optional.ofNullable(languageOverride);
    }

    public void setLanguageOverride(String languageOverride) {
        this.languageOverride = languageOverride;
    }

    /** Turns the given log to the level named, "DEBUG" turning debug output on. */
    public void configureLogging(Debug logger, String level) {
        boolean debug = "DEBUG".equalsIgnoreCase(level);
        logger.setDebugOn(debug);
        logger.printTrace("Log level set to " + level);
    }
}
