package Viewer.Layout;

import com.syrobex.lib.preferences.PreferenceNodeManager;

/**
 * The modality preference that lets a protocol step fill views without a match with the datasets
 * no other view shows.
 */
public final class FillUnmatchedViewsPreference {
    public static final String FILL_UNMATCHED_VIEWS = "FillUnmatchedViews";

    private FillUnmatchedViewsPreference() {
    }

    public static boolean isEnabled(PreferenceNodeManager modalityNode) {
        return modalityNode.getBoolean(FILL_UNMATCHED_VIEWS, true);
    }

}
