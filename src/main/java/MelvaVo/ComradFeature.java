/*
 * Registers the Comrad integration as an extender feature, offered only to users whose privilege
 * list contains the Comrad privilege. Each session gets a ComradLauncher as its feature state, and
 * that launcher hooks the Comrad order handler into the session's layout events. The frame
 * extender built for each frame adds no behaviour of its own.
 */
package MelvaVo;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ExtenderFeature;
import Viewer.Launch3rdParty.SessionLauncher;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.integration.IntegrationMessages;

/**
 * Feature that enables the Comrad integration for users holding the Comrad privilege.
 */
public class ComradFeature extends ExtenderFeature {
    
    static final String featureName = "Comrad";

    static final String uiName = IntegrationMessages.getString("ComradRisFeature.UI.Name");
    
    /**
     * Default constructor
     */
    public ComradFeature() { 
        super(featureName);
    }

    @Override
    protected FrameExtender createFrameExtender(final SessionLauncher launcher, final ViewingFrame frame) {
        return new FrameExtender(launcher.getSession()) {};
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        return new ComradLauncher(session);
    }

    @Override
    public boolean hasPrivilege(ViewerSession session) {
        // The result is traced before it is returned, so the log shows why the feature was or was
        // not enabled for a session.
        final boolean hasPrivilege = session.getXmlUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.COMRAD);
       DebugUtilities.printTrace(featureName + ": User " +  ( hasPrivilege ? "has" : "does not have") + " privilege to use Comrad."); 
        return hasPrivilege;
    }

    @Override
    public String getName() {
        return featureName;
    }

    @Override
    public String getUIName() {
        return uiName;
    }
}
