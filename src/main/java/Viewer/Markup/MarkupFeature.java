package Viewer.Markup;

import Viewer.Feature.BaseFeature;

/**
 * The markup tools feature (polygon and volume outlining on images).
 */
public class MarkupFeature extends BaseFeature {
    @Override
    public String getName() {
        return "Markup";
    }
}
