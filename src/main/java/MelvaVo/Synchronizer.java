package MelvaVo;

import Viewer.Gui.ViewingArea.ViewPane;

/** Replays a change made in one view on another view. */
public interface Synchronizer {
    void synchronize(ViewPane view);
}
