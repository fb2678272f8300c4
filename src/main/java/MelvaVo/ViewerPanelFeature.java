package MelvaVo;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;
import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * The study panels of the viewing windows: a viewing window's study description panels show the
 * retrieval status of offline studies, with their retrieve controls
 * ({@link MinimalOfflineStudyFrameExtender}).
 */
public class ViewerPanelFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Viewer Panel";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        if (!(frame instanceof ViewingFrame) || !frame.getFrameType().isViewingFrame()) {
            return null;
        }
        return new MinimalOfflineStudyFrameExtender((ViewingFrame) frame);
    }
}
