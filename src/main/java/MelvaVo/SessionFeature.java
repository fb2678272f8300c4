package MelvaVo;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;

/**
 * The session functions of every window: the ERROR-MESSAGE-LIST command shows the messages the
 * session has logged.
 */
public class SessionFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Session";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        DisplayFeature.CommandExtender extender = new DisplayFeature.CommandExtender(frame);
        extender.register(DisplayFeature.handler(frame.getSession()::showErrorDialog),
                ProductInfo.ERROR_MESSAGE_LIST_COMMAND);
        return extender;
    }
}
