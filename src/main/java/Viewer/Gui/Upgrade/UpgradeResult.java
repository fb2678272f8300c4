package Viewer.Gui.Upgrade;

import java.net.URL;

/**
 * The server's answer to an upgrade check: the version it offers and where to get it.
 */
public class UpgradeResult {

    private final String currentVersion;
    private final String availableVersion;
    private final URL downloadUrl;

    public UpgradeResult(String currentVersion, String availableVersion, URL downloadUrl) {
        this.currentVersion = currentVersion;
        this.availableVersion = availableVersion;
        this.downloadUrl = downloadUrl;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public String getAvailableVersion() {
        return availableVersion;
    }

    public URL getDownloadUrl() {
        return downloadUrl;
    }

    /** Whether the server offers a version other than the running one. */
    public boolean isUpgradeAvailable() {
        return availableVersion != null && !availableVersion.isEmpty() && !availableVersion.equals(currentVersion);
    }
}
