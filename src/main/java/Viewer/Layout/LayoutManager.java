package Viewer.Layout;

import MelvaVo.InspectorFactory;

import Viewer.Event.LayoutEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ViewPane;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.StudyInfo.LoadedSeries;
import Viewer.StudyInfo.Study;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.viewer.layout.protocol.ImageDisplayOptions;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;
import java.util.ArrayList;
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
    public void layoutSeries(List<LoadedSeries> seriesList, OrderId order) {
        reset();
        mOrder = order;
        if (!seriesList.isEmpty()) {
            mLayoutStudy = seriesList.get(0).getStudy();
        }
        place(seriesList);
        fire(LAYOUT_CREATED);
        fireOrder(DataOrderEvent.OPENED);
        mLayout.matchProtocol(mLayoutStudy);
    }

    /** Adds series to the layout, each into the next free view. */
    public void addSeries(List<LoadedSeries> seriesList) {
        if (mLayoutStudy == null && !seriesList.isEmpty()) {
            mLayoutStudy = seriesList.get(0).getStudy();
        }
        place(seriesList);
        fire(LAYOUT_UPDATED);
        mLayout.refreshSteps();
    }

    private void place(List<LoadedSeries> seriesList) {
        ViewingLayout.ViewingGrid grid = mLayout.getViewingGrid();
        for (LoadedSeries series : seriesList) {
            // A series without images (a report document, ...) gets no view; a series of key
            // image notes shows the images they mark.
            if (mLayout.getSeriesTracker().contains(series) || !InspectorFactory.hasImages(series)) {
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
            // Session listeners of layout events (RIS and launch integrations) hear it too.
            mFrame.getSession().fireEvent(event);
        }
        fireLayoutChanged();
    }

    /**
     * Tells the session's listeners of layout changes (launch integrations) the area's grid and
     * its views, now showing the layout's series; no views once the layout is reset.
     */
    private void fireLayoutChanged() {
        ViewingArea area = mFrame.getViewingArea();
        if (area == null || mFrame.getSession() == null) {
            return;
        }
        List<SeriesView> views = mLayout.getSeriesTracker().getSeriesByStudy().isEmpty() ? new ArrayList<>() : area.getViewports();
        mFrame.getSession().fireEvent(new LayoutChangedEvent(area, new LayoutChangedEvent.ViewingAreaLayout(
                area.getLayoutController().getGridHolder().get(), views.toArray(new Component[0]))));
    }

    /**
     * Tells the frame's and the session's listeners of order events (launch integrations) that
     * the layout's order opened or closed.
     */
    private void fireOrder(int type) {
        if (mOrder == null) {
            return;
        }
        DataOrderEvent event = new DataOrderEvent(mFrame, mOrder, type);
        mFrame.fireEvent(event);
        if (mFrame.getSession() != null) {
            mFrame.getSession().fireEvent(event);
            // Listeners of order loads and changes (OrderLoadListener, OrderChangeListener) hear
            // the same opening or closing as an OrderEvent.
            mFrame.getSession().fireEvent(new OrderEvent(mFrame, mOrder, type == DataOrderEvent.CLOSED));
        }
    }

    /** Forgets the layout: its study, order, series, views and kept display options; the order closes. */
    public void reset() {
        fireOrder(DataOrderEvent.CLOSED);
        mLayoutStudy = null;
        mOrder = null;
        mDisallowedDisplayOptions = ImmutableSet.of();
        mViewDisplayOptions.clear();
        mLayout.getSeriesTracker().clear();
        mLayout.getViewingGrid().clear();
        fireLayoutChanged();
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
