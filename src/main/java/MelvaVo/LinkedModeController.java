package MelvaVo;

import Viewer.Gui.ViewingArea.ViewPane;

import com.google.common.collect.ImmutableSet;

/**
 * The views the user picked together in a frame (a multiple selection): linked tools act on them
 * as on linked views.
 */
public interface LinkedModeController {
    /** Whether more than one view is picked. */
    boolean hasMultipleSelection();

    boolean isPartOfMultipleSelection(ViewPane view);

    /** Keeps the current selection, to be restored after a layout change. */
    void saveMultipleSelection();

    void restoreMultipleSelection();

    /** Adds the view to the selection or takes it out; true when it is now selected. */
    boolean toggleMultipleSelection(ViewPane view);

    ImmutableSet<ViewPane> getSelectedSeriesViews();
}
