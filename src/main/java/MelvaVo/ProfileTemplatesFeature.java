package MelvaVo;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;

/**
 * Management of the roaming profile templates (privilege MANAGE_PROFILE_TEMPLATES): the
 * MANAGE-TEMPLATES command opens the session's template management dialog.
 */
public class ProfileTemplatesFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Profile Templates";
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        DisplayFeature.CommandExtender extender = new DisplayFeature.CommandExtender(frame);
        extender.register(DisplayFeature.handler(frame.getSession()::showTransferDialog),
                ProductInfo.MANAGE_TEMPLATES_COMMAND);
        return extender;
    }
}
