/*
 * Registers Orion Health Connect South as a third-party feature. Each session gets an
 * OrionHealthSessionState, and frames get a launcher over that state. The feature is gated on the
 * ORION_HEALTH_CONNECT_SOUTH privilege.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.LauncherFrameExtender;
import Viewer.Launch3rdParty.ThirdPartyFeature;
import Viewer.Launch3rdParty.ThirdPartySessionState;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;

public class OrionHealthConnectSouthFeature extends ThirdPartyFeature {

    /**
     * The launcher's launch key and the session state's control-file keys are built from
     * featureId, and displayName prefixes their log and error text.
     */
    static String featureId = "OrionHealthConnectSouth";
    static String displayName = "Orion Health Connect South";

    public OrionHealthConnectSouthFeature() {
        super(featureId);
    }

    @Override
    public FeatureSessionState createFeatureSessionState(final ViewerSession session) throws FeatureException {
        return new OrionHealthSessionState(session);
    }

    @Override
    protected FrameExtender createFrameExtender(ThirdPartySessionState sessionState, ViewingFrame frame) {
        // The cast relies on sessionState being the OrionHealthSessionState made above.
        OrionHealthConnectSouthLauncher launcher = new OrionHealthConnectSouthLauncher(frame, (OrionHealthSessionState) sessionState);
        return new LauncherFrameExtender(frame, launcher);
    }

    @Override
    public boolean userHasPrivilege(ViewerSession session) {
        // The outcome is traced either way before returning.
        boolean result = getPrivileges(session).contains(PrivilegeSet.ORION_HEALTH_CONNECT_SOUTH);
        String text = result ? "has" : "does not have";
        DebugUtilities.printTrace(getName() + ": User " + text + " privilege to use " + getName() + ".");
        return result;
    }

    @Override
    public String getName() {
        return displayName;
    }

    @Override
    public String getUIName() {
        return displayName;
    }
}
