package Notification;

/**
 * What a notification sent to the server is about.
 */
public enum NotificationType {
    INTERNAL,
    DATA_ERROR,
    CLIENT_CONFIGURATION,
    INFORMATION
}
