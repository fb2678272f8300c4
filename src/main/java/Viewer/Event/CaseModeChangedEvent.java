package Viewer.Event;

import Viewer.Gui.Mainframe.ViewingFrame;

/**
 * Fired on a teaching-file frame when it enters or leaves the history / key-images mode.
 */
public class CaseModeChangedEvent extends ViewingFrameEvent {

    private final boolean historyOrKeyImagesMode;

    public CaseModeChangedEvent(ViewingFrame source, boolean historyOrKeyImagesMode) {
        super(source);
        this.historyOrKeyImagesMode = historyOrKeyImagesMode;
    }

    public boolean isHistoryOrKeyImagesMode() {
        return historyOrKeyImagesMode;
    }
}
