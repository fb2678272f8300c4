package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Session.LinkSettings;
import Viewer.Session.ViewLinkMode;

/** Sets a frame's linked stacking after its layout changed. */
public final class StackingUpdater {
    private StackingUpdater() {
    }

    /**
     * Links the stacking of the frame's views when the layout has entries linked by coordinates;
     * otherwise unlinks it, keeping the mode.
     */
    public static void updateStacking(ViewingFrame frame, boolean coordinateLinkedEntries) {
        LinkSettings settings = frame.getLinkSettings();
        if (coordinateLinkedEntries) {
            settings.setLinkMode(ViewLinkMode.AUTO_LINKED_STACKING, true);
        } else {
            settings.disableLinkedStacking();
        }
    }
}
