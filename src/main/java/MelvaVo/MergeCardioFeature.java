/*
 * Adds an external web viewer as a viewer feature, offered only to users whose privileges include
 * MERGE_CARDIO. createFeatureSessionState gives a session a MergeCardioSessionState, which
 * supplies the configured server URL. createFrameExtender builds a MergeCardioWebLauncher from
 * that state for one viewing frame and wraps it in a ThirdPartyFrameExtender.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Feature.ViewerFeatureException;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyContext;
import Viewer.Launch3rdParty.ThirdPartyFeature;
import Viewer.Launch3rdParty.ThirdPartyFrameExtender;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.integration.Messages;

public class MergeCardioFeature extends ThirdPartyFeature {
    static final String featureId = "MergeCardio";
    static final String displayName = "Merge Cardio";
    /**
     * Resolved once, when the class is initialised, so a message change made later is not seen.
     */
    static final String uiName = Messages.getString("MergeCardioFeature.UI.Name");

    public MergeCardioFeature() {
        super(featureId);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession aSession)
        throws ViewerFeatureException {
        return new MergeCardioSessionState(aSession, getFeatureId());
    }

    @Override
    protected FrameExtender createFrameExtender(ThirdPartyContext aFeatureSessionState, ViewingFrame aFrame) {
        // The cast needs the context to be a ThirdPartySessionState, as the
        // MergeCardioSessionState above is; any other type throws ClassCastException.
        MergeCardioWebLauncher launcher = new MergeCardioWebLauncher(aFrame,
                (ThirdPartySessionState) aFeatureSessionState);
        return new ThirdPartyFrameExtender(aFrame, launcher);
    }

    @Override
    public boolean isAvailable(ViewerSession aSession) {
        boolean available = getPrivileges(aSession).contains(PrivilegeSet.MERGE_CARDIO);
        // Both outcomes are traced, for example "<name>: User does not have privilege to use
        // <name>.", with getName() filling both places.
        String adverb = available ? "has" : "does not have";
        DebugUtilities.printTrace(getName() + ": User " + adverb + " privilege to use " + getName() + ".");
        return available;
    }

    @Override
    public String getName() {
        return displayName;
    }

    @Override
    public String getUIName() {
        return uiName;
    }
}
