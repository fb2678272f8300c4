package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.integration.AckMessageFormatter;
import com.syrobex.viewer.integration.RisReplyParser;
import com.syrobex.viewer.integration.OpenMessageFormatter;
import com.syrobex.viewer.integration.RisMessageFactory;

/**
 * The per-session settings of a RIS reached through a socket: the RIS host and port from the
 * feature's preferences, and the formatters of the messages sent to it and of its answers.
 */
public class RisSettings extends RisPortSettings {

    public RisSettings(ViewerSession session, PreferenceNodeInterface featureNode, String name,
                       RisMessageFactory messageFactory, RisReplyParser commentParser, String categoryLabel) {
        super(session, featureNode, name, messageFactory, commentParser, categoryLabel);
    }

    /**
     * @param path the preference path of the feature; the settings are kept in featureNode
     */
    protected RisSettings(ViewerSession session, PreferenceNodeInterface featureNode, String path,
                          OpenMessageFormatter openFormatter, AckMessageFormatter ackFormatter, String featureName) {
        super(session, featureNode, featureName, openFormatter, ackFormatter, featureName);
    }
}
