package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Launch3rdParty.ThirdPartyConfig;
import Viewer.Launch3rdParty.ThirdPartyLauncher;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.user.PrivilegeSet;

/**
 * Voxar 3D started with the SOP instance UIDs of the active series (privilege VOXAR3D,
 * {@code Voxar3D-ApplicationPath}): each viewing window gets a {@link Voxar3DLaunch}.
 */
public class Voxar3DLaunchFeature extends ExternalViewerLaunchFeature {

    public Voxar3DLaunchFeature() {
        super("Voxar3D", "Voxar 3D");
    }

    @Override
    public boolean isAllowed(ViewerSession session) {
        return checkPrivilege(session, PrivilegeSet.VOXAR3D, getName());
    }

    @Override
    protected ThirdPartyLauncher createLauncher(ThirdPartyConfig config, ViewingFrame frame) {
        return new Voxar3DLaunch(config, frame);
    }
}
