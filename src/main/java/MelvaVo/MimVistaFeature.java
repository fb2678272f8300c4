/*
 * Adds a locally run external viewer as a feature that ThirdPartyLaunchFeature drives. For each
 * viewing frame, createLauncher builds a MimVistaLauncher from the feature's ThirdPartyConfig.
 * isAvailable offers the feature only to users whose privileges include MIM_VISTA, and it traces
 * the result either way.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Launch3rdParty.ThirdPartyLaunchFeature;
import Viewer.Launch3rdParty.ThirdPartyLaunchable;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.viewer.integration.Messages;

public class MimVistaFeature extends ThirdPartyLaunchFeature {
    static final String featureId = "MimVista";
    static final String displayName = "MIM Vista";
    /**
     * Looked up once, when the class is initialised.
     */
    static final String uiName = Messages.getString("MimVistaFeature.UI.Name");

    public MimVistaFeature() {
        super(featureId);
    }

    @Override
    protected ThirdPartyLaunchable createLauncher(ThirdPartyConfig aFeatureConfig, ViewingFrame aFrame) {
        return new MimVistaLauncher(aFrame, aFeatureConfig);
    }

    @Override
    public boolean isAvailable(ViewerSession aSession) {		
        boolean available = getPrivileges(aSession).contains(PrivilegeSet.MIM_VISTA);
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
