package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * The toolbars of the viewing windows.
 */
public class ViewerToolbarFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Viewer Toolbar";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }
}
