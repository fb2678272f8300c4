/*
 * Reports one markup item with a flag that tells a plain selection apart from the selection that
 * follows the item's creation; both values are fixed at construction.
 */
package Viewer.Event;

import Viewer.Imaging.MeasurementTools.MarkupItem;
import java.util.EventObject;

/**
 * Fired when a markup item was selected, or just created.
 */
public class MarkupSelectedEvent extends EventObject {

    private final MarkupItem item;
    private final boolean created;

    public MarkupSelectedEvent(Object source, MarkupItem item, boolean created) {
        super(source);
        this.item = item;
        this.created = created;
    }

    public MarkupItem getItem() {
        return item;
    }

    public boolean isCreated() {
        return created;
    }
}
