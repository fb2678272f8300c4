package com.syrobex.viewer.viewportaffinity;

import Viewer.Feature.BaseFeature;

/**
 * Keeping series in the viewports they were shown in, granted to every session; one instance is
 * shared. It names the function in the session's feature list and adds no menu, toolbar or
 * session state of its own.
 */
public class ViewportAffinityFeature extends BaseFeature {

    /** The one instance FeatureManager registers. */
    public static final ViewportAffinityFeature INSTANCE = new ViewportAffinityFeature();

    private ViewportAffinityFeature() {
    }

    @Override
    public String getName() {
        return "Viewport Affinity";
    }

    /** A display function: it works without a PACS connection. */
    @Override
    public boolean requiresPacs() {
        return false;
    }
}
