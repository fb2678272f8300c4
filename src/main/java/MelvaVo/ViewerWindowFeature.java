package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * The viewing windows of a session.
 */
public class ViewerWindowFeature extends BaseFeature {

    @Override
    public String getName() {
        return "Viewer Window";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }
}
