package Viewer.Imaging.MeasurementTools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * The markup items of a view and the one selected; listeners hear of each selection.
 */
public class MarkupManager {
    private final List<MarkupItem> items = new CopyOnWriteArrayList<MarkupItem>();
    private final List<Consumer<MarkupItem>> selectionListeners = new CopyOnWriteArrayList<Consumer<MarkupItem>>();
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

    /** Selects the item (null clears the selection) and tells the listeners. */
    public void select(MarkupItem item) {
        selectedItem = item;
        for (Consumer<MarkupItem> listener : selectionListeners) {
            listener.accept(item);
        }
    }

    public MarkupItem getSelectedItem() {
        return selectedItem;
    }

    public void addSelectionListener(Consumer<MarkupItem> listener) {
        selectionListeners.add(listener);
    }
}
