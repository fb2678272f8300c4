package Viewer.Imaging.MeasurementTools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The markup items of a view and the one selected.
 */
public class MarkupManager {
    private final List<MarkupItem> items = new CopyOnWriteArrayList<MarkupItem>();
    private volatile MarkupItem selectedItem;

    public void add(MarkupItem item) {
        items.add(item);
    }

    public void remove(MarkupItem item) {
        items.remove(item);
        if (selectedItem == item) {
            select(null);
        }
    }

    public List<MarkupItem> getItems() {
        return new ArrayList<MarkupItem>(items);
    }

    /** Selects the item; null clears the selection. */
    public void select(MarkupItem item) {
        selectedItem = item;
    }

    public MarkupItem getSelectedItem() {
        return selectedItem;
    }
}
