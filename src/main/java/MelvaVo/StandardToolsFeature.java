package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * The standard image tools of the viewing windows.
 */
public class StandardToolsFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Standard Tools";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }
}
