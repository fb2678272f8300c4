/*
 * RIS settings that register the view-order descriptor in the session's action registry when
 * constructed. They read the postfix identifiers from the third-party section of the session
 * control file.
 */
package MelvaVo;

import Viewer.Session.ViewerSession;

import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.integration.AckMessageFormatter;
import com.syrobex.viewer.integration.OpenMessageFormatter;

public class MedinformatixSessionState extends RisSettings {
    protected MedinformatixSessionState(ViewerSession session, PreferenceNodeInterface featureNode,
            String path, OpenMessageFormatter openFormatter, AckMessageFormatter ackFormatter, String featureName) {
        super(session, featureNode, path, openFormatter, ackFormatter, featureName);
        session.getActionRegistry().registerDescriptor(MedinformatixRisFeature.viewDescriptor, ActionCategory.INTEGRATION);
    }

    public String getPostFixIdentifiers() {
        // The value is read from the control file on every call, not cached, and feeds
        // PostFixStripper.
        return getSession().getControlFile().GetStringValue("InteleViewer3rdParty", "Medinformatix-PostFixIdentifiers");
    }
}
