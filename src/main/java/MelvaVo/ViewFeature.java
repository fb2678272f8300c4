package MelvaVo;

import Viewer.Event.PresentationEvent;
import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * The image view functions present in every session. A viewing window announces itself to its
 * presentation states once its extenders exist; the reformat (reslice) views then join the saved
 * and applied presentation states of the window.
 */
public class ViewFeature extends BaseFeature {

    @Override
    public String getName() {
        return "View";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        if (frame instanceof ViewingFrame) {
            frame.addListener(PresentationEvent.class, new PresentationEventListener());
        }
        return null;
    }
}
