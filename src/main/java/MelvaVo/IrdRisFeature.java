/*
 * Defines a RIS feature that uses the OPENREPORT and ack builders over a host connection. Creating
 * a session state first registers the view-order action descriptor with the session's action
 * registry, then delegates to the superclass. Each viewing frame then gets an IrdFrameExtender
 * bound to the session's RisSettings, whose action uses the same id as the descriptor. No order
 * forwarder context is created.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.lib.guiutilities.actions.ActionCategory;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.viewer.integration.RisOrderForwarder;
import com.syrobex.viewer.integration.Messages;

public class IrdRisFeature extends RisIntegration {
    public static final String actionId = "view-order-IrdRis";
    private static final String viewDetailsLabel = Messages
            .getString("IrdRisFeature.ViewDetails.Label");
    private static final String viewInRisLabel = Messages
            .getString("IrdRisFeature.ViewInRIS.Label");
    private static final String iconFile = "ird_ris.png";
    /**
     * The descriptor is built from the label, the icon, the tooltip label, 0 and false. Its id is
     * the one IrdFrameExtender passes to createAction.
     */
    static final ActionDescriptor viewDescriptor = new ActionDescriptor(actionId,
            viewDetailsLabel, IconLoader.getIcon(iconFile), viewInRisLabel, 0,
            false);

    private static final String featureName = "Ird";
    private static final String uiName = Messages
            .getString("IrdRisFeature.UI.Name");

    public IrdRisFeature() {
        super(featureName, new IrdOpenReportMessageBuilder(), new IrdAckMessageBuilder());
    }

    @Override
    public String getName() {
        return featureName;
    }

    @Override
    public String getUIName() {
        return uiName;
    }

    @Override
    protected FrameExtender createFrameExtender(ThirdPartySessionState sessionState,
            ViewingFrame viewingFrame) {
        ViewerSession session = viewingFrame.getSession();
        // The session's state for this feature is cast to RisSettings, so any other type throws
        // ClassCastException here.
        return new IrdFrameExtender(viewingFrame, (RisSettings) session
                .getFeature(this));
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        // The descriptor is registered each time a session state is created, before the superclass
        // builds that state.
        session.getActionRegistry().registerDescriptor(viewDescriptor, ActionCategory.INTEGRATION);
        return super.createFeatureSessionState(session);
    }

    @Override
    protected Optional<RisOrderForwarder> createContext(HostConnection integration) {
        // Returns absent, so no RisOrderForwarder is attached to the connection.
        return Optional.absent();
    }
}
