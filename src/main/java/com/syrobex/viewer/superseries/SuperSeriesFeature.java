package com.syrobex.viewer.superseries;

import Viewer.Feature.BaseFeature;

/**
 * Viewing several series as one, granted to every session; one instance is shared. It names the
 * function in the session's feature list and adds no menu, toolbar or session state of its own.
 */
public class SuperSeriesFeature extends BaseFeature {

    /** The one instance FeatureManager registers. */
    public static final SuperSeriesFeature INSTANCE = new SuperSeriesFeature();

    private SuperSeriesFeature() {
    }

    @Override
    public String getName() {
        return "Super Series";
    }

    /** A display function: it works without a PACS connection. */
    @Override
    public boolean requiresPacs() {
        return false;
    }
}
