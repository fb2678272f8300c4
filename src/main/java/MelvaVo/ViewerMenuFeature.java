package MelvaVo;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Session.ViewerSession;

/**
 * The session commands of the window menus: the About dialog, the user preferences dialog and the
 * profile management dialog.
 */
public class ViewerMenuFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Viewer Menu";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        ViewerSession session = frame.getSession();
        DisplayFeature.CommandExtender extender = new DisplayFeature.CommandExtender(frame);
        // The About dialog is modal and shows itself when built.
        extender.register(DisplayFeature.handler(() -> new AboutDialog(frame, session)), ProductInfo.ABOUT_COMMAND);
        extender.register(DisplayFeature.handler(session::toggleUserPreferencesDialog),
                ProductInfo.USER_PREFERENCES_COMMAND);
        extender.register(DisplayFeature.handler(session::toggleSettingsDialog), ProductInfo.MANAGE_PROFILES_COMMAND);
        return extender;
    }
}
