package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * The docking panels of the viewing windows.
 */
public class ViewerDockFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Viewer Dock";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }
}
