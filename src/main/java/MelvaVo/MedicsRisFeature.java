/*
 * Declares a third-party feature whose session state forwards order loads to a RIS server. The
 * feature id goes to the superclass and also prefixes the control-file keys, while getName returns
 * the session name. Each frame gets an anonymous FrameExtender that overrides nothing.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyFeature;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.viewer.integration.Messages;

public class MedicsRisFeature extends ThirdPartyFeature {
    static final String sessionName = "ADS MedicsRIS";
    static final String uiName = Messages.getString("MedicsRisFeature.UI.Name");
    /**
     * MedicsRisSessionState prefixes its control-file keys with this id.
     */
    static final String featureId = "MedicsRis";

    public MedicsRisFeature() {
        super(featureId);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) {
        return new MedicsRisSessionState(session);
    }

    @Override
    protected FrameExtender createFrameExtender(ThirdPartySessionState sessionState,
            ViewingFrame viewingFrame) {
        return new FrameExtender(sessionState.getSession()) {
        };
    }

    @Override
    public String getName() {
        return sessionName;
    }

    @Override
    public String getUIName() {
        return uiName;
    }
}
