package MelvaVo;

import Viewer.Util.ViewerLog;

import com.syrobex.lib.guiutilities.analytics.Analytics;

import java.util.Map;
import java.util.TreeMap;

/**
 * Records how the viewer is used, when the control file enables analytics: each event is written
 * to the viewer log with the user and organization it belongs to, and counted.
 */
public class ViewerAnalytics implements Analytics {
    private final String username;
    private final String organizationCode;
    private final Map<String, Integer> counts = new TreeMap<>();

    public ViewerAnalytics(String username, String organizationCode) {
        this.username = username;
        this.organizationCode = organizationCode;
    }

    @Override
    public void recordEvent(String name, Map<String, String> properties) {
        synchronized (counts) {
            counts.merge(name, 1, Integer::sum);
        }
        ViewerLog.info("Analytics event [" + name + "] user [" + username + "] organization [" + organizationCode + "] "
                + (properties == null ? "{}" : new TreeMap<>(properties)));
    }

    /** How often each event was recorded. */
    public Map<String, Integer> getCounts() {
        synchronized (counts) {
            return new TreeMap<>(counts);
        }
    }
}
