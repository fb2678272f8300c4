package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * Viewing of reports, granted by the VIEW_REPORT privilege; FeatureManager drops it when the worklist feature, which has its own report viewer, is enabled.
 */
public class ViewReportFeature extends BaseFeature {

    @Override
    public String getName() {
        return "View Report";
    }
}
