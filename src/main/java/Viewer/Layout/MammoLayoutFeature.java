package Viewer.Layout;

import Viewer.Feature.BaseFeature;

/**
 * Mammography layouts: the mammography hanging of the advanced layout management.
 */
public class MammoLayoutFeature extends BaseFeature {
    public static final String featureName = "Mammography Layouts";

    @Override
    public String getName() {
        return featureName;
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }
}
