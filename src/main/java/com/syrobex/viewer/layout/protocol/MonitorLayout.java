package com.syrobex.viewer.layout.protocol;

import Viewer.Layout.Grid;

import java.util.List;

/**
 * The views of a protocol step on one monitor, in the cells of a series grid (row by row).
 */
public interface MonitorLayout {

    Grid getSeriesGrid();

    List<ViewDescription> getViewDescriptions();
}
