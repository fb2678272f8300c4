package Viewer.Layout;

import com.syrobex.worklist.integration.OrderId;

/**
 * Orders a layout cell can be given.
 */
public final class ViewingOrders {
    /** The order of a cell that shows whatever order is current: no patient, accession or study. */
    public static final OrderId DEFAULT_ORDER = new StudyTimelineEntry("", "", "");

    private ViewingOrders() {
    }
}
