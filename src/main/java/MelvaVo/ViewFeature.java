package MelvaVo;

import Viewer.Feature.BaseFeature;

/**
 * The image view functions present in every session.
 */
public class ViewFeature extends BaseFeature {

    @Override
    public String getName() {
        return "View";
    }

    @Override
    public boolean requiresPacs() {
        return false;
    }
}
