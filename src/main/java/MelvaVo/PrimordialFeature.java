/*
 * Registers the Primordial integration as a third-party feature, available only to users who hold
 * the PRIMORDIAL privilege and every privilege it depends on. Each session gets a
 * PrimordialSessionState, built with this feature, whose preference keys this feature reports. The
 * per-frame extender is a bare FrameExtender that adds nothing to the frame.
 */
package MelvaVo;

import UserXml.XmlUser;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FeatureSessionState;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyFeature;
import Viewer.Launch3rdParty.ThirdPartyFeatureState;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.viewer.integration.IntegrationMessages;

import java.util.List;

public class PrimordialFeature extends ThirdPartyFeature {

    static final String primordialId = "Primordial";
    static final String primordialName = primordialId;
    final static String primordialUiName = IntegrationMessages.getString("PrimordialFeature.UI.Name");
    static final String configSectionPath = "/Launch3rdParty/Primordial";

    public PrimordialFeature() {
        super(primordialId);
    }
    
    @Override
    public String getName() {
        return primordialName;
    }
    
    @Override
    public String getUIName() {
        return primordialUiName;
    }

    @Override
    public String getSectionName() {
        return primordialId;
    }

    @Override
    public String[] getPreferenceKeys() {
        return PrimordialSessionState.preferenceKeys;
    }

    @Override
    protected boolean isAvailable(ViewerSession session) {
        // Availability depends only on the logged-in user's privileges.
        return hasRequiredPrivileges(session.getXmlUser());
    }

    @Override
    public FeatureSessionState createFeatureSessionState(ViewerSession session) throws FeatureException {
        return new PrimordialSessionState(session, this);
    }

    @Override
    protected FrameExtender createFrameExtender(ThirdPartyFeatureState featureState, ViewingFrame frame) {
        // An anonymous subclass with no overrides, so frames get no Primordial-specific controls.
        return new FrameExtender(featureState.getSession()){};
    }

    /**
     * Needs PRIMORDIAL and every privilege that PrivilegeSet lists as a dependency of it; an empty
     * dependency list leaves PRIMORDIAL alone as the requirement.
     */
    public boolean hasRequiredPrivileges(XmlUser user) {
        List<PrivilegeSet> privileges = user.getPrivileges().getPrivilegeList();
        List<PrivilegeSet> dependencyPrivileges = PrivilegeSet.getPrivilegeDependency(PrivilegeSet.PRIMORDIAL.getName());
        return privileges.contains(PrivilegeSet.PRIMORDIAL) && privileges.containsAll(dependencyPrivileges);
    }
}
