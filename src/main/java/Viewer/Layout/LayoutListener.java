package Viewer.Layout;

import Viewer.Event.LayoutEvent;

/**
 * Hears the layout changes of a session's frames and the orders they activate and dispose.
 */
public interface LayoutListener {

    /** A frame is about to change to a new layout. */
    default void frameLayoutChangeStarted(Layout newLayout) {
    }

    /** The current layout changed. */
    default void layoutChanged() {
    }

    /** The current layout changed as the event tells; by default the same as {@link #layoutChanged()}. */
    default void layoutChanged(LayoutEvent event) {
        layoutChanged();
    }

    /** A frame shows an item (order) now selected in its layout. */
    default void layoutItemSelected(LayoutItem item) {
    }

    default void orderActivated(LayoutOrder order) {
    }

    default void orderDisposed(LayoutOrder order) {
    }
}
