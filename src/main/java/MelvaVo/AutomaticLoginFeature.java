package MelvaVo;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;

/**
 * Automatic login (privilege AUTOMATIC_LOGIN): the AUTO-LOGIN command turns the stored credentials
 * for the server on or off through {@link AutoLoginHandler}.
 */
public class AutomaticLoginFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Automatic Login";
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        DisplayFeature.CommandExtender extender = new DisplayFeature.CommandExtender(frame);
        extender.register(new AutoLoginHandler(frame), ProductInfo.AUTO_LOGIN_COMMAND);
        return extender;
    }
}
