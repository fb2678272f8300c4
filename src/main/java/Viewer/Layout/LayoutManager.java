package Viewer.Layout;

import Viewer.Event.LayoutEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.StudyInfo.Series2;
import Viewer.StudyInfo.Study;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.layout.protocol.ImageDisplayOptions;
import com.syrobex.worklist.integration.OrderId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Lays a frame's series out in its views: a new layout for an order's series, more series into the
 * free views, and the display options the layout keeps for itself.
 */
public class LayoutManager {
    /** The layout event type of a new layout. */
    public static final int LAYOUT_CREATED = 1;
    /** The layout event type of series added to the layout. */
    public static final int LAYOUT_UPDATED = 2;

    private final ViewingFrame mFrame;
    private final ViewingLayout mLayout;
    private Study mLayoutStudy;
    private OrderId mOrder;
    private ImmutableSet<ImageDisplayOptions> mDisallowedDisplayOptions = ImmutableSet.of();
    private final Map<Integer, ImmutableSet<ImageDisplayOptions>> mViewDisplayOptions = new HashMap<>();

    public LayoutManager(ViewingFrame frame, ViewingLayout layout) {
        mFrame = Objects.requireNonNull(frame);
        mLayout = Objects.requireNonNull(layout);
    }

    /** Starts a new layout for the order: its first series' study leads, the series fill the views in order. */
    public void layoutSeries(List<Series2> seriesList, OrderId order) {
        reset();
        mOrder = order;
        if (!seriesList.isEmpty()) {
            mLayoutStudy = seriesList.get(0).getStudy();
        }
        place(seriesList);
        fire(LAYOUT_CREATED);
    }

    /** Adds series to the layout, each into the next free view. */
    public void addSeries(List<Series2> seriesList) {
        if (mLayoutStudy == null && !seriesList.isEmpty()) {
            mLayoutStudy = seriesList.get(0).getStudy();
        }
        place(seriesList);
        fire(LAYOUT_UPDATED);
    }

    private void place(List<Series2> seriesList) {
        ViewingLayout.ViewingGrid grid = mLayout.getViewingGrid();
        for (Series2 series : seriesList) {
            if (mLayout.getSeriesTracker().contains(series)) {
                continue;
            }
            mLayout.getSeriesTracker().add(series);
            int view = grid.nextFreeView();
            if (view >= 0) {
                grid.display(view, series, 0, PersistentImageId.NOT_USED, null, ViewingGridElementContext.SYSTEM);
            }
        }
    }

    private void fire(int type) {
        String studyUid = mLayoutStudy == null ? null : mLayoutStudy.getStudyInstanceUid();
        LayoutEvent event = new LayoutEvent(mFrame, type, null, studyUid);
        mFrame.fireEvent(event);
        if (mFrame.getSession() != null) {
            mFrame.getSession().getLayout().fireLayoutChanged(event);
        }
    }

    /** Forgets the layout: its study, order, series, views and kept display options. */
    public void reset() {
        mLayoutStudy = null;
        mOrder = null;
        mDisallowedDisplayOptions = ImmutableSet.of();
        mViewDisplayOptions.clear();
        mLayout.getSeriesTracker().clear();
        mLayout.getViewingGrid().clear();
    }

    /** The study the layout was made for; null before any layout. */
    public Study getLayoutStudy() {
        return mLayoutStudy;
    }

    public OrderId getOrder() {
        return mOrder;
    }

    /** Keeps display options for the layout: a presentation state does not change them in any view. */
    public void setDisallowedDisplayOptions(ImmutableSet<ImageDisplayOptions> options) {
        mDisallowedDisplayOptions = Objects.requireNonNull(options);
    }

    /** Keeps display options for one view, as its protocol view sets them. */
    public void setViewDisplayOptions(int viewIndex, ImmutableSet<ImageDisplayOptions> options) {
        mViewDisplayOptions.put(viewIndex, Objects.requireNonNull(options));
    }

    public ImmutableSet<ImageDisplayOptions> getDisallowedDisplayOptions() {
        return mDisallowedDisplayOptions;
    }

    public ImmutableSet<ImageDisplayOptions> getDisallowedDisplayOptions(ViewPane viewPane) {
        return mViewDisplayOptions.getOrDefault(viewPane.getIndex(), ImmutableSet.of());
    }
}
