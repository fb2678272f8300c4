package com.syrobex.viewer.dicomstorage;

/**
 * A DICOM node series can be sent to: its display name, AE title, host and port.
 */
public class StorageDestination {
    private final String displayName;
    private final String aeTitle;
    private final String host;
    private final int port;

    public StorageDestination(String displayName, String aeTitle, String host, int port) {
        this.displayName = displayName;
        this.aeTitle = aeTitle;
        this.host = host;
        this.port = port;
    }

    /**
     * Reads {@code name|AETITLE|host|port}.
     *
     * @throws IllegalArgumentException when the text has another form
     */
    public static StorageDestination parse(String text) {
        String[] parts = text.trim().split("\\|");
        if (parts.length != 4) {
            throw new IllegalArgumentException("Expected name|AETITLE|host|port, got " + text);
        }
        return new StorageDestination(parts[0].trim(), parts[1].trim(), parts[2].trim(), Integer.parseInt(parts[3].trim()));
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAeTitle() {
        return aeTitle;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return displayName + " (" + aeTitle + "@" + host + ":" + port + ")";
    }
}
