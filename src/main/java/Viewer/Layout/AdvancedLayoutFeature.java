package Viewer.Layout;

import Viewer.Feature.BaseFeature;
import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.MainframeWindow;

/**
 * Advanced layout management: users keep their own layout per modality, and viewing frames link
 * stacked series automatically where the layout supports it.
 */
public class AdvancedLayoutFeature extends BaseFeature {
    public static final String featureName = "Advanced Layout Management";

    @Override
    public String getName() {
        return featureName;
    }

    @Override
    public FrameExtender createFrameExtender(MainframeWindow frame) {
        if (frame.getFrameType() == FrameExtender.FrameType.VIEWER) {
            return new AdvancedLayoutFrameExtender(frame.getSession());
        }
        return null;
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }
}
