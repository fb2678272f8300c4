package Viewer.Layout;

import java.util.List;

/**
 * A saved layout: its series grid, what each cell shows first, the stacking of its series and
 * whether the first study is selected when it opens.
 */
public interface SavedLayout {

    Grid getLayoutGrid();

    List<LayoutEntry> getLayoutEntries();

    /** How many cells of the grid show series. */
    int getVisibleCellCount();

    int getStackingEntryCount();

    StackingEntry getStackingEntry(int index);

    boolean isInitialSelectionEnabled();
}
