package Viewer.Preferences;

import java.text.DateFormat;
import java.util.Date;

/**
 * How a search pane shows dates and times.
 */
public interface SearchPaneSettings {

    String formatDate(Date date);

    String formatTime(Date date);

    String formatDateTime(Date dateTime);

    /** Dates and times in the short form of the default locale; an absent date shows as blank. */
    SearchPaneSettings DEFAULT = new SearchPaneSettings() {
        @Override
        public String formatDate(Date date) {
            return date == null ? "" : DateFormat.getDateInstance(DateFormat.SHORT).format(date);
        }

        @Override
        public String formatTime(Date date) {
            return date == null ? "" : DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
        }

        @Override
        public String formatDateTime(Date dateTime) {
            return dateTime == null ? "" : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(dateTime);
        }
    };
}
