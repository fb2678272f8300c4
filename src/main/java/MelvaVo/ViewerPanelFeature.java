package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * The side panels of the viewing windows.
 */
public class ViewerPanelFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Viewer Panel";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }
}
