/*
 * Registers the Joint Legacy Viewer as a third-party feature. Each viewer session gets a
 * JointLegacyViewerSessionState. A frame gets a LauncherFrameExtender wrapping a launcher bound to
 * that state. Access depends on the user holding the JLV privilege.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LauncherFrameExtender;
import Viewer.Launch3rdParty.ThirdPartyFeature;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Preferences.PreferencePattern;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;

/**
 * Feature entry for the Joint Legacy Viewer. The session state is a JointLegacyViewerSessionState,
 * and the feature is gated on the JLV privilege.
 */
public class JointLegacyViewerFeature extends ThirdPartyFeature {

    static final String featureId = "JointLegacyViewer";
    static final String displayName = "Joint Legacy Viewer";
    static final String featurePathPrefix = "/JLVFeature";

    /**
     * Regex built from the prefix plus "/.*", meaning the prefix segment followed by a slash and
     * any text.
     */
    static final PreferencePattern featurePathFilter = PreferencePattern.fromRegex(featurePathPrefix + "/.*");

    public JointLegacyViewerFeature() {
        super(featureId);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(final ViewerSession session) throws FeatureException {
        return new JointLegacyViewerSessionState(session, getFeatureId());
    }

    @Override
    protected FrameExtender createFrameExtender(ThirdPartySessionState sessionState, ViewingFrame frame) {
        // The cast relies on the framework passing back the state made by
        // createFeatureSessionState.
        JointLegacyViewerLauncher launcher = new JointLegacyViewerLauncher(frame, (JointLegacyViewerSessionState) sessionState);
        return new LauncherFrameExtender(frame, launcher);
    }

    @Override
    public boolean userHasPrivilege(ViewerSession session) {
        // The outcome is traced either way before returning.
        boolean result = getPrivileges(session).contains(PrivilegeSet.JLV);
        String text = result ? "has" : "does not have";
        DebugUtilities.printTrace(getName() + ": User " + text + " privilege to use " + getName() + ".");
        return result;
    }

    @Override
    public String getName() {
        return "Joint Legacy Viewer";
    }

    @Override
    public String getUIName() {
        return "Joint Legacy Viewer";
    }
}
