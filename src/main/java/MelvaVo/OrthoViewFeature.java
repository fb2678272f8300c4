/*
 * Registers the OrthoView external viewer as a third-party feature. It is offered only to users
 * who hold the MATERIALISE_ORTHOVIEW privilege. Each session gets an OrthoViewSessionState, and
 * each viewing frame gets a ThirdPartyFrameExtender that drives an OrthoViewLauncher built over
 * that state.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyFeature;
import Viewer.Launch3rdParty.ThirdPartyFeatureState;
import Viewer.Launch3rdParty.ThirdPartyFrameExtender;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;

public class OrthoViewFeature extends ThirdPartyFeature {
    /**
     * The id also serves as the display name, the UI name and the prefix of this feature's
     * control-file keys.
     */
    final static String orthoViewId = "Materialise-OrthoView";
    final static String orthoViewName = orthoViewId;

    public OrthoViewFeature() {
        super(orthoViewId);
    }

    @Override
    public String getName() {
        return orthoViewName;
    }

    @Override
    public String getUIName() {
        return orthoViewName;
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        return new OrthoViewSessionState(session, getFeatureKey());
    }

    @Override
    protected FrameExtender createFrameExtender(ThirdPartyFeatureState state, ViewingFrame frame) {
        // The cast holds because createFeatureSessionState always returns an OrthoViewSessionState
        // for this feature.
        OrthoViewSessionState sessionState = (OrthoViewSessionState)state;
        OrthoViewLauncher launcher = new OrthoViewLauncher(sessionState, frame);
        return new ThirdPartyFrameExtender(frame, launcher);
    }

    @Override
    public boolean isAvailable(ViewerSession session) {
        // Availability depends only on the privilege, and the result is logged in both cases.
        boolean available = getPrivileges(session).contains(PrivilegeSet.MATERIALISE_ORTHOVIEW);
        String availableStr = available ? "has" : "does not have"; 
        DebugUtilities.printTrace(getName()+ ": User " + availableStr + " privilege to use " + getName() + ".");
        return available;
    }
}
