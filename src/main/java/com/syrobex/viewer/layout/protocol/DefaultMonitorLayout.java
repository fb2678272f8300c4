/*
 * Pairs a series grid with the views placed in its cells, copying both at construction. Layouts
 * compare by value, which lets step matching compare layout lists.
 */
package com.syrobex.viewer.layout.protocol;

import Viewer.Layout.Grid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * An immutable {@link MonitorLayout}.
 */
public class DefaultMonitorLayout implements MonitorLayout {
    private final Grid mSeriesGrid;
    private final List<ViewDescription> mViewDescriptions;

    public DefaultMonitorLayout(Grid seriesGrid, List<ViewDescription> viewDescriptions) {
        // The grid is copied on the way in and again in the getter, so no caller ever holds the
        // layout's own grid.
        mSeriesGrid = Objects.requireNonNull(seriesGrid).copy();
        mViewDescriptions = Collections.unmodifiableList(new ArrayList<>(viewDescriptions));
    }

    @Override
    public Grid getSeriesGrid() {
        return mSeriesGrid.copy();
    }

    @Override
    public List<ViewDescription> getViewDescriptions() {
        return mViewDescriptions;
    }

    @Override
    public boolean equals(Object o) {
        // Only another DefaultMonitorLayout can be equal, even when some other MonitorLayout has
        // the same grid and views.
        if (!(o instanceof DefaultMonitorLayout)) {
            return false;
        }
        DefaultMonitorLayout other = (DefaultMonitorLayout) o;
        return mSeriesGrid.equals(other.mSeriesGrid) && mViewDescriptions.equals(other.mViewDescriptions);
    }

    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals, so equal layouts hash alike.
        return Objects.hash(mSeriesGrid, mViewDescriptions);
    }

    @Override
    public String toString() {
        return mSeriesGrid + " " + mViewDescriptions;
    }
}
