package Notification;

/**
 * How serious a notification sent to the server is.
 */
public enum NotificationSeverity {
    CRITICAL,
    MAJOR,
    MINOR,
    MESSAGE
}
