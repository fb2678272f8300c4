package Viewer.Gui.Mainframe;

import Viewer.Session.FrameContainer;

/**
 * The windows of a session that workflow items are opened in through the workflow loader.
 */
public interface MainframeContainer extends FrameContainer, FrameManager {
}
