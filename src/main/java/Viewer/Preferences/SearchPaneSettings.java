package Viewer.Preferences;

import java.util.Date;

/**
 * How a search pane shows dates and times.
 */
public interface SearchPaneSettings {

    String formatDate(Date date);

    String formatTime(Date date);

    String formatDateTime(Date dateTime);
}
