package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * Marks the sessions that run on a platform other than macOS; FeatureManager adds it there only.
 */
public class NonMacFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Non Mac";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }
}
