package com.syrobex.viewer.thumbnails;

import Viewer.Feature.BaseFeature;
import Viewer.Session.ViewerSession;

/**
 * Shows a panel of series thumbnails beside the viewing area; granted by the THUMBNAILS privilege.
 */
public class ThumbnailsFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Thumbnails Feature";
    }

    @Override
    public String getUIName() {
        return "Thumbnails";
    }

    /** Whether the session's features include the thumbnails. */
    static boolean isEnabled(ViewerSession session) {
        if (session == null || session.getFeatureGroup() == null) {
            return false;
        }
        for (BaseFeature feature : session.getFeatureGroup().getFeatures()) {
            if (feature instanceof ThumbnailsFeature) {
                return true;
            }
        }
        return false;
    }
}
