package Viewer.Gui.ViewingArea;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.StudyInfo.SeriesInfo;

import com.syrobex.worklist.integration.OrderId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the series views of a window that belong to an order.
 */
public final class OrderSeriesViews {

    private OrderSeriesViews() {
    }

    /**
     * Returns the series views of the window showing series of the order, grouped by series in
     * the order they appear; views without a series and key image views are left out.
     */
    public static Map<SeriesInfo, List<SeriesView>> groupViewsByStudy(ViewingFrame frame, OrderId orderId) {
        Map<SeriesInfo, List<SeriesView>> result = new LinkedHashMap<>();
        ViewingArea area = frame.getViewingArea();
        if (area == null) {
            return result;
        }
        for (SeriesView view : area.getPanes()) {
            // A key image view shows images of the other series; their views hold their states.
            if (view.getSeries() == null || !orderId.equals(view.getSeries().getOrderId())
                    || (view.getDataset() != null && view.getDataset().isKeyImageDataset())) {
                continue;
            }
            result.computeIfAbsent(view.getSeries().getSeriesInfo(), key -> new ArrayList<>()).add(view);
        }
        return result;
    }
}
