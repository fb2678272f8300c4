package MelvaVo;

/**
 * Options of the viewer's start, set on the command line as system properties: whether the
 * start-up panel opens once a session starts ({@code -Dviewer.startupPanel=false} turns it off).
 */
public final class StartupOptions {
    static final String STARTUP_PANEL_PROPERTY = "viewer.startupPanel";
    private static final StartupOptions INSTANCE = new StartupOptions();

    private volatile Boolean startupPanelEnabled;

    private StartupOptions() {
    }

    public static StartupOptions getInstance() {
        return INSTANCE;
    }

    public boolean isStartupPanelEnabled() {
        Boolean enabled = startupPanelEnabled;
        return enabled != null ? enabled : Boolean.parseBoolean(System.getProperty(STARTUP_PANEL_PROPERTY, "true"));
    }

    public void setStartupPanelEnabled(boolean enabled) {
        this.startupPanelEnabled = enabled;
    }
}
