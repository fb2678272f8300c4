package Viewer.Preferences;

/**
 * The settings of a user that start-up reads before the main window exists.
 */
public interface UserPreferences {

    /** The number of monitors the user's layouts are made for. */
    int getMonitorCount();
}
