/*
 * Preference-backed settings for a RIS integration, holding a host name and a port as strings.
 * They are stored under the keys "RisHostname" and "RisPort" of the feature's preference node, and
 * both read as the empty string when unset.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.integration.RisReplyParser;
import com.syrobex.viewer.integration.RisMessageFactory;
import com.syrobex.viewer.integration.PreferenceFeatureState;

public class RisPortSettings extends PreferenceFeatureState {
    protected RisPortSettings(final ViewerSession session, final PreferenceNodeInterface preferenceNode, final String name, final RisMessageFactory mapper,
                              final RisReplyParser listener, final String categoryLabel) {

        super(session, preferenceNode, name, mapper, listener, categoryLabel);
    }

    public String getHostname() {
        // The empty string means no host is configured.
        return preferences.get("RisHostname", "");
    }

    public void setHostname(final String hostname) {
        // Each setter passes the value stored now, read through its getter, along with the new
        // value.
        preferences.put("RisHostname", hostname, getHostname());
    }

    public String getPort() {
        // The port is stored and returned as text; nothing here parses or range-checks it.
        return preferences.get("RisPort", "");
    }

    public void setPort(final String port) {
        preferences.put("RisPort", port, getPort());
    }
}
