/*
 * Defines a RIS feature over a host connection that opens charts with MedinformatixMessageBuilder
 * and passes no ack formatter. Creating a session state builds a MedinformatixSessionState, reads
 * its postfix identifiers and installs a matching stripper on the builder this feature holds,
 * which format needs. Each frame gets a MedinformatixFrameExtender bound to that state.
 * formatOpenMessage builds a fresh builder on each call.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

import com.google.common.base.Optional;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.guiutilities.actions.ActionDescriptor;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.integration.AckMessageFormatter;
import com.syrobex.viewer.integration.RisOrderForwarder;
import com.syrobex.viewer.integration.Messages;
import com.syrobex.viewer.integration.OpenMessageFormatter;

import java.text.MessageFormat;

public class MedinformatixRisFeature extends RisIntegration {
    public static final String actionId = "view-order-MedinformatixRis";
    static final String uiName = Messages
            .getString("MedinformatixRisFeature.UI.Name");
    /**
     * The UI name is substituted into both the localized tooltip and the menu title patterns.
     */
    private static final String viewInTooltip = MessageFormat.format(
            Messages
                    .getString("MedinformatixRisFeature.ViewIn.Tooltip"),
            uiName);
    private static final String viewDetailsTitle = MessageFormat.format(
            Messages
                    .getString("MedinformatixRisFeature.ViewDetails.Menu.Title"),
            uiName);
    private static final String iconFile = "medinformatix_ris.png";
    static final ActionDescriptor viewDescriptor = new ActionDescriptor(actionId,
            viewDetailsTitle, IconLoader.getIcon(iconFile), viewInTooltip, 0,
            false);

    /**
     * getName returns this value, while the superclass receives featureId; the two differ only in
     * letter case.
     */
    static final String featureName = "MedInformatix";
    static final String featureId = "Medinformatix";
    static final String postFixKey = "PostFixIdentifiers";

    public MedinformatixRisFeature() {
        super(featureId, new MedinformatixMessageBuilder(), null);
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
    protected FrameExtender createFrameExtender(ThirdPartySessionState state,
            ViewingFrame viewingFrame) {
        // The session's state for this feature is cast to MedinformatixSessionState, the type
        // createSessionState produces.
        Object sessionState = viewingFrame.getSession().getFeature(this);
        return new MedinformatixFrameExtender(viewingFrame,
                (MedinformatixSessionState) sessionState);
    }

    static String formatOpenMessage(String patId, String accession,
            MedinformatixSessionState settings) {
        // A new builder and stripper are made per call, so this helper does not use the feature's
        // own builder. With nothing stripped, P1 and A9 give the four chart lines plus one more
        // newline.
        MedinformatixMessageBuilder messageBuilder = new MedinformatixMessageBuilder();
        messageBuilder.setStripper(new PostFixStripper(settings
                .getPostFixIdentifiers()));
        return messageBuilder.format(patId, accession) + "\n";
    }

    @Override
    protected Optional<RisOrderForwarder> createContext(HostConnection integration) {
        // Returns absent, so no order forwarder is attached.
        return Optional.absent();
    }

    @Override
    protected RisSettings createSessionState(ViewerSession session, PreferenceNodeInterface featureNode,
            String path, OpenMessageFormatter openFormatter, AckMessageFormatter ackFormatter) {
        // The settings are built with the formatters held by this feature, not the openFormatter
        // and ackFormatter parameters.
        MedinformatixSessionState settings = new MedinformatixSessionState(session, featureNode, path, this.openFormatter,
                this.ackFormatter, getName());
        // The cast below holds because the constructor passes a MedinformatixMessageBuilder. The
        // feature's stripper is replaced each time a session state is created.
        PostFixStripper stripper = new PostFixStripper(settings
                .getPostFixIdentifiers());
        ((MedinformatixMessageBuilder) this.openFormatter).setStripper(stripper);
        return settings;
    }
}
