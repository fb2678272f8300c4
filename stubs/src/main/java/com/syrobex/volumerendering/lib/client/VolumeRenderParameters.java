/*
 * Stand-in replacement for the volume-rendering client library (com.syrobex.volumerendering), a
 * renderer host not available here; written for this project from the project's own calls.
 */
package com.syrobex.volumerendering.lib.client;

/**
 * How a volume is rendered into a view.
 */
public class VolumeRenderParameters {
    /** The rendering mode. */
    public enum FilterType {
        MPR,
        VIEW3D_PARALLEL
    }

    private FilterType filterType = FilterType.MPR;

    public FilterType getFilterType() {
        return filterType;
    }

    public void setFilterType(FilterType filterType) {
        this.filterType = filterType;
    }
}
