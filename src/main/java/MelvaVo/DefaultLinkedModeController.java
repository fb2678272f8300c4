/*
 * Keeps the views of one frame that are marked for linked work, in the order they were added, plus
 * one saved copy that restore puts back. Every method is synchronized on the controller, and each
 * change repaints the frame so the marks on the views update.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewPane;

import com.google.common.collect.ImmutableSet;

import java.util.LinkedHashSet;
import java.util.Set;

/** The multiple selection of views of one viewing frame. */
public class DefaultLinkedModeController implements LinkedModeController {
    private final ViewingFrame frame;
    private final Set<ViewPane> selection = new LinkedHashSet<>();
    private Set<ViewPane> saved = new LinkedHashSet<>();

    public DefaultLinkedModeController(ViewingFrame frame) {
        this.frame = frame;
    }

    @Override
    public synchronized boolean hasMultipleSelection() {
        // A single marked view does not count: two or more are needed.
        return selection.size() > 1;
    }

    @Override
    public synchronized boolean isPartOfMultipleSelection(ViewPane view) {
        return hasMultipleSelection() && selection.contains(view);
    }

    @Override
    public synchronized void saveMultipleSelection() {
        // A new set is made, so later toggles do not change what restore brings back.
        saved = new LinkedHashSet<>(selection);
    }

    @Override
    public synchronized void restoreMultipleSelection() {
        selection.clear();
        selection.addAll(saved);
        frame.repaint();
    }

    @Override
    public synchronized boolean toggleMultipleSelection(ViewPane view) {
        // add returns true for a new view, giving true; for a view already there, add is false,
        // remove succeeds and the result is false.
        boolean selected = selection.add(view) || !selection.remove(view);
        frame.repaint();
        return selected;
    }

    @Override
    public synchronized ImmutableSet<ViewPane> getSelectedSeriesViews() {
        // Callers get a copy, so they can go through it outside the lock.
        return ImmutableSet.copyOf(selection);
    }
}
