package Viewer.Gui.Mainframe;

import MelvaVo.ProductInfo;

import Viewer.Gui.Upgrade.UpgradeNotifier;
import Viewer.Gui.Upgrade.UpgradeResult;
import Viewer.Session.ViewerSession;
import Viewer.Util.ViewerLog;

import java.awt.Frame;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Asks the image-archive server whether a newer viewer is available. The request is
 * {@code GET <server>/XmlDataServlet/XmlDataServlet.Execute?action=checkUpgrade&clientId=..&version=..};
 * the answer is a properties text with {@code version} (the version offered) and {@code url}
 * (where to get it). An empty or equal version means the viewer is up to date.
 */
public final class UpgradeChecker {

    private static final String SERVLET_PATH = "/XmlDataServlet/XmlDataServlet.Execute";
    private static final int TIMEOUT_MS = 10000;

    private UpgradeChecker() {
    }

    /**
     * Checks the server. A silent check tells the user later, with the first window; otherwise the
     * offer is shown at once over the parent.
     */
    public static void checkForUpgrade(URL remoteUrl, boolean silentCheck, Frame parentFrame) {
        if (remoteUrl == null) {
            ViewerLog.info("UpgradeChecker: no server URL, upgrade check skipped");
            return;
        }
        UpgradeResult result;
        try {
            result = request(remoteUrl);
        } catch (IOException e) {
            ViewerLog.warn("UpgradeChecker: upgrade check failed: " + e.getMessage());
            return;
        }
        if (!result.isUpgradeAvailable()) {
            ViewerLog.info("UpgradeChecker: version " + result.getCurrentVersion() + " is up to date");
            return;
        }
        ViewerLog.info("UpgradeChecker: version " + result.getAvailableVersion() + " is available");
        if (silentCheck) {
            UpgradeNotifier.setPending(result);
        } else {
            UpgradeNotifier.show(parentFrame, result);
        }
    }

    static UpgradeResult request(URL remoteUrl) throws IOException {
        String version = ProductInfo.getFullVersion();
        String base = remoteUrl.toString();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        URL url = new URL(base + SERVLET_PATH + "?action=checkUpgrade&clientId="
                + URLEncoder.encode(ViewerSession.clientId, StandardCharsets.UTF_8) + "&version="
                + URLEncoder.encode(version, StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("Server answered " + code);
            }
            Properties answer = new Properties();
            try (InputStream in = connection.getInputStream()) {
                answer.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            String offered = answer.getProperty("version", "").trim();
            String link = answer.getProperty("url", "").trim();
            return new UpgradeResult(version, offered, link.isEmpty() ? null : new URL(url, link));
        } finally {
            connection.disconnect();
        }
    }
}
